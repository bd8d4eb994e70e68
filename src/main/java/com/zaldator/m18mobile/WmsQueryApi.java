package com.zaldator.m18mobile;

import com.alibaba.fastjson.JSONObject;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** Product photo query that the TMS table rows make for a product lookup. */
public class WmsQueryApi {
  interface Api {
    @GET("jsf/rfws/wms/proPhotos")
    Observable<JSONObject> getProPhotos(@Query("pro") String pro);
  }

  /** The photos of a product named by its description: {"values": [...]}. */
  public static Observable<JSONObject> getProPhotos(String pro) {
    return ApiClient.call(() -> ApiClient.create(Api.class).getProPhotos(pro));
  }
}
