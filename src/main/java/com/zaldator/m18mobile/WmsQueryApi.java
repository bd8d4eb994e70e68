package com.zaldator.m18mobile;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/** The WMS calls that read barcode formats, look records up by a condition, and read product photos. */
public class WmsQueryApi {
  interface Api {
    @GET("jsf/rfws/wms/barcodeFormats")
    Observable<JSONArray> barcodeFormats(@Query("formatId") long formatId);

    @GET("jsf/rfws/wms/lookup/{type}")
    Observable<JSONObject> lookup(@Path("type") String type, @Query("conds") String conds);

    @GET("jsf/rfws/wms/proPhotos")
    Observable<JSONObject> getProPhotos(@Query("pro") String pro);
  }

  private static Api api() {
    return ApiClient.create(Api.class);
  }

  /** The format with that id and the other formats of its business entity. */
  public static Observable<JSONArray> fetchBarcodeFormats(long formatId) {
    return ApiClient.call(() -> api().barcodeFormats(formatId));
  }

  /** The records of a lookup type that meet the condition: {"values": [...]}. */
  public static Observable<JSONObject> searchLookup(String type, String conds) {
    return ApiClient.call(() -> api().lookup(type, conds));
  }

  /** The photos of a product named by its description: {"values": [...]}. */
  public static Observable<JSONObject> getProPhotos(String pro) {
    return ApiClient.call(() -> api().getProPhotos(pro));
  }
}
