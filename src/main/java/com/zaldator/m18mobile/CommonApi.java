/*
 * Static helpers over one Retrofit interface whose path segment kind chooses between NOTICE and
 * ALERT. Each method creates the client through ApiClient and runs the call through
 * ApiClient.call. list converts the returned array into objects of the requested type, and
 * deleteReadAlerts is fixed to alerts.
 */
package com.zaldator.m18mobile;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Announcement ("notice") and alert calls to the app's server: the user's list, optionally only
 * the read (1) or unread (0) ones, and the read state of one or of all.
 */
public class CommonApi {
  public static final String NOTICE = "notice";
  public static final String ALERT = "alert";

  interface Api {
    @GET("jsf/rfws/root/{kind}/list")
    Observable<JSONArray> list(@Path("kind") String kind, @Query("read") Integer read);

    @POST("jsf/rfws/root/{kind}/read")
    Observable<JSONObject> markRead(@Path("kind") String kind, @Query("id") long id, @Query("read") int read);

    @POST("jsf/rfws/root/{kind}/readAll")
    Observable<JSONObject> markAllRead(@Path("kind") String kind);

    @POST("jsf/rfws/root/alert/deleteRead")
    Observable<JSONObject> deleteReadAlerts();
  }

  /** read: null for all, 1 for the read ones, 0 for the unread ones. */
  public static <T> Observable<java.util.List<T>> list(String kind, Integer read, Class<T> type) {
    return ApiClient.call(() -> ApiClient.create(Api.class).list(kind, read)).map(array -> array.toJavaList(type));
  }

  public static Observable<JSONObject> markRead(String kind, long id, int read) {
    return ApiClient.call(() -> ApiClient.create(Api.class).markRead(kind, id, read));
  }

  public static Observable<JSONObject> markAllRead(String kind) {
    return ApiClient.call(() -> ApiClient.create(Api.class).markAllRead(kind));
  }

  public static Observable<JSONObject> deleteReadAlerts() {
    return ApiClient.call(() -> ApiClient.create(Api.class).deleteReadAlerts());
  }
}
