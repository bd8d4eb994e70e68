package com.zaldator.m18mobile;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import io.reactivex.Observable;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** Announcement and alert calls, and the uploads with their limits, to the app's server. */
public class AttachApi {
  interface Api {
    @GET("jsf/rfws/root/notice/list")
    Observable<JSONArray> getNoticeList(@Query("noticeId") long noticeId);

    @GET("jsf/rfws/root/alert/list")
    Observable<JSONArray> getAlertList(@Query("alertId") long alertId);

    @GET("jsf/rfws/root/attach/imageCriteria")
    Observable<JSONObject> getImageCriteria();

    @POST("jsf/rfws/root/attach/uploadImage")
    Observable<JSONObject> uploadImage(@Query("fileName") String fileName, @Body RequestBody data);

    @POST("jsf/rfws/root/attach/uploadFile")
    Observable<JSONObject> uploadFile(@Query("fileName") String fileName, @Body RequestBody data);

    @GET
    Observable<retrofit2.Response<okhttp3.ResponseBody>> downloadByUrl(@retrofit2.http.Url String url);

    @GET("jsf/rfws/moduleRight/check")
    Observable<JSONObject> checkModuleRight(@Query("type") String type);

    @GET("jsf/rfws/root/attach/attachCriteria")
    Observable<JSONObject> getAttachCriteria(@Query("type") String type, @Query("module") String module);
  }

  /** Whose attachment limits are asked for. */
  public enum AttachModule {
    M18AttachModuleDefault, M18AttachModuleLeaveApp, M18AttachModuleOTApp, M18AttachModuleMyClaim
  }

  /** Whose module rights are checked. */
  public enum Type {
    M18ModuleRightMonitor
  }

  /** The user's rights on that kind of screen, read by ModuleRight. */
  public static Observable<JSONObject> check(Type type) {
    return ApiClient.call(() -> ApiClient.create(Api.class).checkModuleRight(type.name()));
  }

  /** A file that the server names by its address; the reply keeps its headers. */
  public static Observable<retrofit2.Response<okhttp3.ResponseBody>> downloadByUrl(String url) {
    return ApiClient.call(() -> ApiClient.create(Api.class).downloadByUrl(url));
  }

  public static Observable<JSONArray> getNoticeList(long noticeId) {
    return ApiClient.call(() -> ApiClient.create(Api.class).getNoticeList(noticeId));
  }

  public static Observable<JSONArray> getAlertList(long alertId) {
    return ApiClient.call(() -> ApiClient.create(Api.class).getAlertList(alertId));
  }

  /** The image limits, read by ImageCriteria. */
  public static Observable<JSONObject> getImageCriteria() {
    return ApiClient.call(() -> ApiClient.create(Api.class).getImageCriteria());
  }

  /** Uploads an image; emits the code that the server keeps it under. */
  public static Observable<String> uploadImage(byte[] data, String fileName) {
    RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), data);
    return ApiClient.call(() -> ApiClient.create(Api.class).uploadImage(fileName, body)).map(result -> result.getString("code"));
  }

  /** Uploads a file; emits the server's id of the stored file. */
  public static Observable<Long> uploadFile(byte[] data, String fileName) {
    RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), data);
    return ApiClient.call(() -> ApiClient.create(Api.class).uploadFile(fileName, body)).map(result -> result.getLong("id"));
  }

  /** The attachment limits of a module (its name as the server knows it, e.g. "leaveapp"), read by AttachCriteria. */
  public static Observable<JSONObject> fetchAttachCriteria(AttachModule type, String module) {
    return ApiClient.call(() -> ApiClient.create(Api.class).getAttachCriteria(type.name(), module));
  }
}
