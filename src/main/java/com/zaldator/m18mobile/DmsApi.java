/*
 * Declares two Retrofit calls on paths relative to the client's base address and exposes them
 * through ApiClient.call; list turns the server's JSON array into DMSData objects with fastjson.
 */
package com.zaldator.m18mobile;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zaldator.m18common.model.DMSData;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Document management calls to the app's server: the user's documents, and a document's download
 * address, given with its password when it has one.
 */
public class DmsApi {
  interface Api {
    @GET("jsf/rfws/root/dms/list")
    Observable<JSONArray> list();

    @POST("jsf/rfws/root/dms/fetchFile")
    Observable<JSONObject> fetchFile(@Query("id") String id, @Query("password") String password);
  }

  public static Observable<List<DMSData>> list() {
    return ApiClient.call(() -> ApiClient.create(Api.class).list()).map(array -> array.toJavaList(DMSData.class));
  }

  /** Emits {"downloadUrl": ...}; a wrong password fails with the server's message. */
  public static Observable<JSONObject> fetchFile(String id, String password) {
    return ApiClient.call(() -> ApiClient.create(Api.class).fetchFile(id, password));
  }
}
