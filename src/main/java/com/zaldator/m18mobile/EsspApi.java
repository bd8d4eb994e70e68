/*
 * Retrofit declaration of the server's mobile endpoints under leave, attendance, roster, payroll,
 * casual, claim, recruit, hklaw, workflow and task paths, all relative to the Retrofit base URL.
 * Each method returns a cold Observable of the raw Response. Nothing is sent until subscription,
 * and every subscription issues a fresh call. Callers read the HTTP status and parse the body
 * themselves. A non-2xx reply arrives as a normal Response, while only I/O failures reach onError.
 * Parameters go out as headers, query strings or a converted body, as each annotation says.
 */
package com.zaldator.m18mobile;

import java.util.Map;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.Response;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface EsspApi {

    /**
     * Header and query maps are expanded entry by entry, and each value is sent as its toString().
     * A null key or value fails the request when Retrofit builds it; the entry is not simply
     * skipped.
     */
    @GET("jsf/rfws/bpm/wfs/tracking")
    Observable<Response<ResponseBody>> getWorkflowTracking(@HeaderMap Map<String, Object> headers, @QueryMap Map<String, Object> queries);

    @GET("jsf/rfws/leaveEssp/leavePhone/1.0/getEmpLeaveBalance")
    Observable<Response<ResponseBody>> getEmpLeaveBalance(@HeaderMap Map<String, Object> headers);

    /**
     * The primitive long means leaveTypeId is always sent, and unlike most leave calls this one
     * takes no header map.
     */
    @GET("jsf/rfws/leave/leaveApp/checkMultiProfileEntTypeId")
    Observable<Response<ResponseBody>> checkMultiProfileEntTypeId(@Query("leaveTypeId") long leaveTypeId);

    @GET("jsf/rfws/leaveEssp/leavePhone/1.0/getManLeaveCancelEnquiry")
    Observable<Response<ResponseBody>> getManLeaveCancelEnquiry(@HeaderMap Map<String, Object> headers);

    @GET("jsf/rfws/recruitessp/recruitPhone/1.0/getInterviewSetup")
    Observable<Response<ResponseBody>> getInterviewSetup();

    /**
     * The only header map typed Map<String, String>, so callers cannot pass non-string values here
     * as they can with the Object maps.
     */
    @GET("jsf/rfws/leaveEssp/leavePhone/1.0/getHolidayDates")
    Observable<Response<ResponseBody>> getHolidayDates(@HeaderMap Map<String, String> headers);

    @GET("jsf/rfws/recruitessp/recruitPhone/1.0/getMyInterviewDefDate")
    Observable<Response<ResponseBody>> getMyInterviewDefDate();

    @GET("jsf/rfws/attessp/attEsspPhone/1.0/isDisplayOTType")
    Observable<Response<ResponseBody>> isDisplayOTType();

    /**
     * A null String parameter is dropped from the query string rather than sent empty, so passing
     * null for attRegulaIdStr leaves it out entirely.
     */
    @GET("jsf/rfws/attessp/attEsspPhone/1.0/getEmpAttResult")
    Observable<Response<ResponseBody>> getEmpAttResult(@Query("dateFrom") String dateFrom, @Query("dateTo") String dateTo, @Query("attRegulaIdStr") String attRegulaIdStr);

    /**
     * The body map is encoded by whatever converter the Retrofit instance has, and the header map
     * is applied independently of it.
     */
    @POST("jsf/rfws/leaveEssp/leavePhone/1.0/checkLeaveApp")
    Observable<Response<ResponseBody>> checkLeaveApp(@HeaderMap Map<String, Object> headers, @Body Map<String, String> body);

    @GET("jsf/rfws/leaveEssp/leavePhone/1.0/getEmpLeaveEnt")
    Observable<Response<ResponseBody>> getEmpLeaveEnt(@HeaderMap Map<String, Object> headers);

    @GET("jsf/rfws/leaveEssp/leavePhone/1.0/getManLeaveBalance")
    Observable<Response<ResponseBody>> getManLeaveBalance(@HeaderMap Map<String, Object> headers);

    @GET("jsf/rfws/payessp/payrollPhone/1.0/getEmpPaySlipPdf")
    Observable<Response<ResponseBody>> getEmpPaySlipPdf(@HeaderMap Map<String, Object> headers);

    /**
     * The numeric id is sent as the text of an id header, not in the path or body, while the
     * attachment fields travel in the body map.
     */
    @POST("jsf/rfws/leaveEssp/leavePhone/1.0/addLeaveAttachment")
    Observable<Response<ResponseBody>> addLeaveAttachment(@Header("id") long id, @Body Map<String, String> body);

    @GET("jsf/rfws/claimessp/claimPhone/1.0/getBeCur")
    Observable<Response<ResponseBody>> getBeCur();

    @HTTP(hasBody = true, method = "DELETE", path = "jsf/rfws/attessp/rosterPhone/1.0/delRoster")
    Observable<Response<ResponseBody>> deleteRoster(@Body Map<String, Object> body);

    /**
     * Mixes three kinds of parameter: empId as a header, the map as query entries, and
     * attRegulaIdStr as one more query. If the map also holds attRegulaIdStr, both values are
     * appended.
     */
    @GET("jsf/rfws/attessp/attEsspPhone/1.0/getManAttResult")
    Observable<Response<ResponseBody>> getManAttResult(@Header("empId") String empId, @QueryMap Map<String, String> queries, @Query("attRegulaIdStr") String attRegulaIdStr);

    @GET("jsf/rfws/attessp/rosterPhone/1.0/getShiftDetails")
    Observable<Response<ResponseBody>> getShiftDetails(@Query("id") long id);

    @GET("jsf/rfws/claimessp/claimPhone/1.0/getPaymentDate")
    Observable<Response<ResponseBody>> getPaymentDate(@HeaderMap Map<String, Object> headers);

    @GET("jsf/rfws/recruitessp/recruitPhone/1.0/getAssessmentGrade")
    Observable<Response<ResponseBody>> getAssessmentGrade(@HeaderMap Map<String, Object> headers);

    @GET("jsf/rfws/leaveEssp/leavePhone/1.0/getMyLeaveBalanceFields")
    Observable<Response<ResponseBody>> getMyLeaveBalanceFields();

    @GET("jsf/rfws/compleave/compLeaveEnt/getDefCompLeaveSetup")
    Observable<Response<ResponseBody>> getDefCompLeaveSetup();

    @GET("jsf/rfws/hklawessp/hklawEsspPhone/1.0/getEmpIR56BFormRecord")
    Observable<Response<ResponseBody>> getEmpIR56BFormRecord(@HeaderMap Map<String, Object> headers);

    /**
     * A PUT with no body, where the id goes as a header, the same shape as callBackLeaveCancel.
     */
    @PUT("jsf/rfws/leaveEssp/leavePhone/1.0/callBackLeaveApp")
    Observable<Response<ResponseBody>> callBackLeaveApp(@Header("id") long id);

    @GET("jsf/rfws/leaveEssp/leavePhone/1.0/getLeaveEnquiry")
    Observable<Response<ResponseBody>> getLeaveEnquiry(@HeaderMap Map<String, Object> headers);

    /**
     * Year and month travel as headers, not query parameters, and as primitives they are always
     * present.
     */
    @GET("jsf/rfws/casualessp/casualPhone/1.0/getEmpCasSalary")
    Observable<Response<ResponseBody>> getEmpCasSalary(@Header("year") int year, @Header("month") int month);

    @GET("jsf/rfws/hklawessp/hklawEsspPhone/1.0/getIR56BFinancialYearAsAt")
    Observable<Response<ResponseBody>> getIR56BFinancialYearAsAt();

    @GET("jsf/rfws/entity/read/leavetype")
    Observable<Response<ResponseBody>> readLeaveType(@Query("id") long id);

    @GET("jsf/rfws/leaveEssp/leavePhone/1.0/getMyLeaveBalanceDefDate")
    Observable<Response<ResponseBody>> getMyLeaveBalanceDefDate();

    @GET("jsf/rfws/leaveEssp/leavePhone/1.0/getMgtLeaveBalanceDefDate")
    Observable<Response<ResponseBody>> getMgtLeaveBalanceDefDate();

    @GET("jsf/rfws/essp/esspPhone/1.0/getEsspModuleFieldRight")
    Observable<Response<ResponseBody>> getEsspModuleFieldRight(@Header("menuCode") String menuCode);

    @POST("jsf/rfws/recruitessp/recruitPhone/1.0/saveInterview")
    Observable<Response<ResponseBody>> saveInterview(@HeaderMap Map<String, Object> headers, @Body Map<String, String> body);

    /**
     * year is always sent as a header, while a null docOption drops that header from the request.
     */
    @GET("jsf/rfws/payessp/payrollPhone/1.0/getEmpSalary")
    Observable<Response<ResponseBody>> getEmpSalary(@Header("year") int year, @Header("docOption") String docOption);

    @GET("jsf/rfws/hklawessp/hklawEsspPhone/1.0/isHKLawEmp")
    Observable<Response<ResponseBody>> isHKLawEmp();

    @GET("jsf/rfws/essp/esspPhone/1.0/getModuleSetting")
    Observable<Response<ResponseBody>> getModuleSetting(@HeaderMap Map<String, Object> headers);

    /**
     * Five query parameters: the two ids are primitives and always sent, while a null date or
     * displayOptions string is left out of the URL.
     */
    @GET("jsf/rfws/attessp/rosterPhone/1.0/getEmpRoster")
    Observable<Response<ResponseBody>> getEmpRoster(@Query("workGroupId") long workGroupId, @Query("workSiteId") long workSiteId, @Query("dateFrom") String dateFrom, @Query("dateTo") String dateTo, @Query("displayOptions") String displayOptions);

    /**
     * Posts to the roster path, not the leave path, and takes only a body map with Object values.
     */
    @POST("jsf/rfws/attessp/rosterPhone/1.0/addLeaveApp")
    Observable<Response<ResponseBody>> addLeaveApp(@Body Map<String, Object> body);

    @GET("jsf/rfws/leaveEssp/leavePhone/1.0/getDayRangeDetail")
    Observable<Response<ResponseBody>> getDayRangeDetail(@HeaderMap Map<String, Object> headers);

    @GET("jsf/rfws/leaveEssp/leavePhone/1.0/getManLeaveDate")
    Observable<Response<ResponseBody>> getManLeaveDate(@HeaderMap Map<String, Object> headers);

    @GET("jsf/rfws/attessp/rosterPhone/1.0/getWorkGroupShiftList")
    Observable<Response<ResponseBody>> getWorkGroupShiftList(@Query("id") long id);

    @POST("jsf/rfws/attessp/rosterPhone/1.0/addRoster")
    Observable<Response<ResponseBody>> addRoster(@Body Map<String, Object> body);

    @DELETE("jsf/rfws/essp/esspPhone/1.0/deleteEsspTran")
    Observable<Response<ResponseBody>> deleteEsspTran(@HeaderMap Map<String, Object> headers);

    @GET("jsf/rfws/hklawessp/hklawEsspPhone/1.0/getEmpIR56BFormPdf")
    Observable<Response<ResponseBody>> getEmpIR56BFormPdf(@HeaderMap Map<String, Object> headers);

    @GET("jsf/rfws/leaveEssp/leavePhone/1.0/getManLeaveEnquiry")
    Observable<Response<ResponseBody>> getManLeaveEnquiry(@HeaderMap Map<String, Object> headers);

    /**
     * Both file identifiers are headers, so fileName must consist of characters OkHttp accepts in
     * a header value or building the request fails.
     */
    @GET("jsf/rfws/casualessp/casualPhone/1.0/getEmpCasPaySlipPdf")
    Observable<Response<ResponseBody>> getEmpCasPaySlipPdf(@Header("fileDataId") long fileDataId, @Header("fileName") String fileName);

    @GET("jsf/rfws/leaveEssp/leavePhone/1.0/getHKMLSetup")
    Observable<Response<ResponseBody>> getHKMLSetup();

    @POST("jsf/rfws/essp/esspPhone/1.0/saveEsspTran")
    Observable<Response<ResponseBody>> saveEsspTran(@HeaderMap Map<String, Object> headers, @Body Map<String, String> body);

    /**
     * Shares its path with getTaskFilter; this form sends one options header and no query, while
     * the other sends arbitrary header and query maps.
     */
    @GET("jsf/rfws/bpm/task/filter")
    Observable<Response<ResponseBody>> getTaskFilterByOptions(@Header("options") String options);

    @GET("jsf/rfws/payessp/payrollPhone/1.0/getPayDocOptions")
    Observable<Response<ResponseBody>> getPayDocOptions();

    @GET("jsf/rfws/recruitessp/recruitPhone/1.0/getInterview")
    Observable<Response<ResponseBody>> getInterview(@HeaderMap Map<String, Object> headers);

    @GET("jsf/rfws/attessp/rosterPhone/1.0/getWorkgroupList")
    Observable<Response<ResponseBody>> getWorkgroupList();

    /**
     * Calls the roster module's getEmpLeaveInfo, not the leave module's endpoint declared as
     * getEmpLeaveInfo below, and needs an id query.
     */
    @GET("jsf/rfws/attessp/rosterPhone/1.0/getEmpLeaveInfo")
    Observable<Response<ResponseBody>> getRosterEmpLeaveInfo(@Query("id") long id);

    @GET("jsf/rfws/attessp/rosterPhone/1.0/getWorkGroupConfig")
    Observable<Response<ResponseBody>> getWorkGroupConfig(@Query("id") long id);

    @GET("jsf/rfws/leaveEssp/leavePhone/1.0/getEmpDetailLeaveBalance")
    Observable<Response<ResponseBody>> getEmpDetailLeaveBalance(@HeaderMap Map<String, Object> headers);

    @GET("jsf/rfws/essp/esspPhone/1.0/isNonEmpUser")
    Observable<Response<ResponseBody>> isNonEmpUser(@HeaderMap Map<String, Object> headers);

    /**
     * Takes no parameters at all, unlike the roster endpoint with the same last path segment.
     */
    @GET("jsf/rfws/leaveEssp/leavePhone/1.0/getEmpLeaveInfo")
    Observable<Response<ResponseBody>> getEmpLeaveInfo();

    @GET("jsf/rfws/leaveEssp/leavePhone/1.0/getLeaveType")
    Observable<Response<ResponseBody>> getLeaveType();

    @GET("jsf/rfws/leaveEssp/leavePhone/1.0/getEmpLeaveCancelEnquiry")
    Observable<Response<ResponseBody>> getEmpLeaveCancelEnquiry(@HeaderMap Map<String, Object> headers);

    @PUT("jsf/rfws/leaveEssp/leavePhone/1.0/callBackLeaveCancel")
    Observable<Response<ResponseBody>> callBackLeaveCancel(@Header("id") long id);

    @GET("jsf/rfws/recruitessp/recruitPhone/1.0/getInterviewList")
    Observable<Response<ResponseBody>> getInterviewList(@HeaderMap Map<String, Object> headers);

    @GET("jsf/rfws/leaveEssp/leavePhone/1.0/getMgtLeaveBalanceFields")
    Observable<Response<ResponseBody>> getMgtLeaveBalanceFields();

    @GET("jsf/rfws/leaveEssp/leavePhone/1.0/getMgtLeaveAppDefDate")
    Observable<Response<ResponseBody>> getMgtLeaveAppDefDate();

    @GET("jsf/rfws/bpm/task/filter")
    Observable<Response<ResponseBody>> getTaskFilter(@HeaderMap Map<String, Object> headers, @QueryMap Map<String, Object> queries);

    @GET("jsf/rfws/leaveEssp/leavePhone/1.0/getEmpLeaveEnquiry")
    Observable<Response<ResponseBody>> getEmpLeaveEnquiry(@HeaderMap Map<String, Object> headers);
}
