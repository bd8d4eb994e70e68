/*
 * Declares Retrofit endpoints for workflow tasks, entities, attachments, change notes and SAML
 * settings; each returns an RxJava Observable of the raw Response, so callers read status, headers
 * and body themselves. Paths have no leading slash, so Retrofit resolves them against the base
 * URL's path. @Path fills the braces, @Query and @QueryMap add query parameters, and @Header and
 * @HeaderMap add request headers.
 */
package com.zaldator.m18mobile;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.Response;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface WorkflowApi2 {

	/**
	 * The activity key goes in the query string and extra headers come from the caller's map.
	 */
	@POST("jsf/rfws/bpm/addWfComment/{wfInstanceId}")
	Observable<Response<ResponseBody>> addWfComment(
			@Path("wfInstanceId") long wfInstanceId,
			@Query("atvtyKey") String atvtyKey,
			@HeaderMap Map<String, String> headers
	);

	/**
	 * Map values go through Retrofit's string conversion, toString by default, before becoming
	 * headers or parameters.
	 */
	@GET("jsf/rfws/bpm/wfs/tracking")
	Observable<Response<ResponseBody>> getWorkflowTracking(
			@HeaderMap Map<String, Object> headers,
			@QueryMap Map<String, Object> parameters
	);

	/**
	 * Shares its path template with submitWorkflowAction, which also sends a caller-supplied
	 * header map.
	 */
	@PUT("jsf/rfws/bpm/{actionType}/{wfInstanceId}")
	Observable<Response<ResponseBody>> updateWorkflowAction(
			@Path("actionType") String actionType,
			@Path("wfInstanceId") long wfInstanceId,
			@Header("atvtyId") String atvtyId
	);

	@PUT("jsf/rfws/bpm/{actionType}/{wfInstanceId}/{atvtyId}")
	Observable<Response<ResponseBody>> submitWorkflowActionToUsers(
			@Path("wfInstanceId") long wfInstanceId,
			@Path("atvtyId") String atvtyId,
			@Path("actionType") String actionType,
			@Query("user") List<Long> users
	);

	/**
	 * The target activity key travels as a header rather than in the path.
	 */
	@PUT("jsf/rfws/bpm/retrieveAtvty/{wfInstanceId}")
	Observable<Response<ResponseBody>> retrieveAtvty(
			@Path("wfInstanceId") long wfInstanceId,
			@Header("targetAtvtyKey") String targetAtvtyKey
	);

	@PUT("jsf/rfws/bpm/{actionType}/{wfInstanceId}")
	Observable<Response<ResponseBody>> submitWorkflowAction(
			@Path("actionType") String actionType,
			@Path("wfInstanceId") long wfInstanceId,
			@Header("atvtyId") String atvtyId,
			@HeaderMap Map<String, String> headers
	);

	@GET("jsf/rfws/bpm/loadWfLog/{wfInstanceId}")
	Observable<Response<ResponseBody>> loadWfLog(@Path("wfInstanceId") long wfInstanceId);


	@GET("jsf/rfws/bpm/wfs/mobileFields/{wfInstanceId}")
	Observable<Response<ResponseBody>> loadMobileFields(
			@Path("wfInstanceId") long wfInstanceId,
			@Query("atvtyKey") String atvtyKey
	);

	@GET("jsf/rfws/bpm/task/allowedAction")
	Observable<Response<ResponseBody>> getAllowedActions(@QueryMap Map<String, String> params);

	/**
	 * Both ids go in the query string, not the path.
	 */
	@GET("jsf/rfws/bpm/task/retrieve")
	Observable<Response<ResponseBody>> retrieveTask(
			@Query("uid") long uid,
			@Query("wfInstanceId") long wfInstanceId
	);


	@PUT("jsf/rfws/bpm/addTaskAttachLog")
	Observable<Response<ResponseBody>> addTaskAttachLog(@Query("handleId") long handleId);


	@GET("jsf/rfws/attach/getAttach")
	Observable<Response<ResponseBody>> getAttach(@QueryMap Map<String, Object> parameters);

	/**
	 * param is marked encoded=true, so Retrofit sends it unescaped and the caller must URL-encode
	 * it first.
	 */
	@GET("jsf/rfws/entity/read/{moduleName}")
	Observable<Response<ResponseBody>> readEntity(
			@Path("moduleName") String module,
			@Query("id") long id,
			@Query("menuCode") String menuCode,
			@Query(value = "param", encoded = true) String param
	);

	/**
	 * The map is written as the request body by whichever converter the Retrofit instance uses.
	 */
	@PUT("jsf/rfws/entity/s/save/{module}")
	Observable<Response<ResponseBody>> saveEntity(
			@Path("module") String module,
			@Body Map<String, Object> entity
	);

	@GET("jsf/rfws/bpm/task/qrcode/{qrcode}")
	Observable<Response<ResponseBody>> getTaskByQrcode(@Path("qrcode") String qrcode);

	@GET("jsf/rfws/bpm/task/filter")
	Observable<Response<ResponseBody>> getTaskFilter(
			@HeaderMap Map<String, Object> headers,
			@QueryMap Map<String, Object> parameters
	);

	@GET("jsf/rfws/changenote/list/{moduleName}/{id}")
	Observable<Response<ResponseBody>> getChangenoteList(
			@Path("moduleName") String moduleName,
			@Path("id") long id
	);

	@GET("jsf/rfws/changenote/getChangenotePdf")
	Observable<Response<ResponseBody>> getChangenotePdf(@Query("changenoteCode") String changenoteCode);

	@GET("jsf/rfws/mobileAppSetting/wsGetWorkflowSetup")
	Observable<Response<ResponseBody>> getWorkflowSetup();

	/**
	 * The attachment object becomes the body through the converter, while params supply the query
	 * string.
	 */
	@POST("jsf/rfws/attach/upload")
	Observable<Response<ResponseBody>> uploadAttach(
			@Body AttachUploadBody attachment,
			@QueryMap Map<String, Object> params
	);

	@GET("jsf/rfws/globalconfig/isSamlEnabled")
	Observable<Response<ResponseBody>> isSamlEnabled();

	@GET("jsf/rfws/globalconfig/getSamlLoginMate")
	Observable<Response<ResponseBody>> getSamlLoginMeta();
}
