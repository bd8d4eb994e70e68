/*
 * Wraps the WMS Retrofit endpoints in static calls that return Observables of fastjson values.
 * Each static method builds the Api proxy through ApiClient.create and hands the request to
 * ApiClient.call. The paged lookup first turns its params map into JSON text, because Retrofit
 * sends each query value as a string.
 */
package com.zaldator.m18mobile;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The WMS calls that read barcode formats, look records up (by a condition or a page at a time)
 * and read product photos.
 */
public class WmsQueryApi {
  /**
   * The Retrofit service; the two lookup calls share one path and differ only in the query
   * parameters they send.
   */
  interface Api {
    @GET("jsf/rfws/wms/barcodeFormats")
    Observable<JSONArray> barcodeFormats(@Query("formatId") long formatId);

    @GET("jsf/rfws/wms/lookup/{type}")
    Observable<JSONObject> lookup(@Path("type") String type, @Query("conds") String conds);

    @GET("jsf/rfws/wms/lookup/{type}")
    Observable<JSONObject> lookupPage(@Path("type") String type, @Query("searchKey") String searchKey,
        @Query("start") long start, @Query("end") long end, @Query("params") String params,
        @Query("keyword") String keyword, @Query("conds") String conds, @Query("page") int page,
        @Query("size") int size);

    @GET("jsf/rfws/wms/proPhotos")
    Observable<JSONObject> getProPhotos(@Query("pro") String pro);
  }

  /**
   * Every call builds its service through ApiClient.create instead of keeping one in a field.
   */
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

  /**
   * One page (from 1, size rows) of the records of a lookup type for the keyword, with the search
   * key, range, extra params and condition given: {"data": [...], "formatFieldDesc": {...}}.
   */
  public static Observable<JSONObject> searchLookup(String type, String searchKey, long start, long end,
      Map<String, Object> params, String keyword, String conds, int page, int size) {
    // The params map is sent as one JSON object string; a null map stays null, and Retrofit omits
    // a query parameter whose value is null.
    String paramsJson = params == null ? null : new JSONObject(params).toJSONString();
    return ApiClient.call(() -> api().lookupPage(type, searchKey, start, end, paramsJson, keyword, conds, page, size));
  }

  /** The photos of a product named by its description: {"values": [...]}. */
  public static Observable<JSONObject> getProPhotos(String pro) {
    return ApiClient.call(() -> api().getProPhotos(pro));
  }
}
