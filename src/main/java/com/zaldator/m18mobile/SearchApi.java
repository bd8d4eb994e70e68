/*
 * Wraps a single Retrofit GET whose whole relative url is built at call time, so entity and query
 * choose the record kind and the conditions.
 */
package com.zaldator.m18mobile;

import com.alibaba.fastjson.JSONObject;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Url;

/** The server's generic search over one kind of record, its conditions given as a query string. */
public class SearchApi {
  interface Api {
    @GET
    Observable<JSONObject> search(@Url String url);
  }

  /** query holds already-encoded parameters, e.g. "quickSearchStr=ab&startRow=1&endRow=20". */
  public static Observable<JSONObject> search(String entity, String query) {
    // The url is joined as given: entity follows "stSearch=" and query follows "&". With the query
    // above, the request ends in "&quickSearchStr=ab&startRow=1&endRow=20".
    return ApiClient.call(() -> ApiClient.create(Api.class).search("jsf/rfws/search/search?stSearch=" + entity + "&" + query));
  }
}
