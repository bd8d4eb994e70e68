/*
 * Declares the WMS capture endpoints as a Retrofit interface. Each static method hands
 * ApiClient.call a lambda that builds the interface through ApiClient.create and starts the
 * request.
 */
package com.zaldator.m18mobile;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** The WMS capture calls that check the server and upload groups. */
public class UploadApi {
  interface Api {
    @GET("jsf/rfws/wms/checkConfig")
    Observable<Boolean> checkConfig();

    @POST("jsf/rfws/wms/upload")
    Observable<JSONArray> upload(@Query("draft") boolean draft, @Body List<Map<String, Object>> groups);

    @GET("jsf/rfws/wms/sourceProducts")
    Observable<List<Long>> sourceProducts(@Query("sourceType") String sourceType, @Query("sourceId") String sourceId,
        @Query("beId") long beId, @Query("tarModule") String tarModule);

    @GET("jsf/rfws/wms/beConfig")
    Observable<JSONObject> beConfig(@Query("beId") String beId);
  }

  private static Api api() {
    return ApiClient.create(Api.class);
  }

  /** Whether the server is set up for WMS data capture. */
  public static Observable<Boolean> checkConfig() {
    return ApiClient.call(() -> api().checkConfig());
  }

  /** Saves each group as a record of its format's target module: one result per group. */
  public static Observable<JSONArray> upload(List<Map<String, Object>> groups, boolean draft) {
    return ApiClient.call(() -> api().upload(draft, groups));
  }

  /** The ids of the products of a source transaction, which a group's rows must be among. */
  public static Observable<List<Long>> loadSourceProductIds(String sourceType, String sourceId, long beId, String tarModule) {
    return ApiClient.call(() -> api().sourceProducts(sourceType, sourceId, beId, tarModule));
  }

  /** The business entity's WMS settings: {"data": [{beId, qtyDeci}]}. */
  public static Observable<JSONObject> fetchBeConfig(String beId) {
    return ApiClient.call(() -> api().beConfig(beId));
  }
}
