/*
 * Issues a GET to the WMS search path for a lookup type, with a ready-made query string appended.
 * The call goes through ApiClient and is subscribed on RxJava's io scheduler. The query is
 * appended exactly as given, so any encoding has to be done by the caller.
 */
package com.zaldator.m18mobile;

import com.alibaba.fastjson.JSONObject;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import retrofit2.http.GET;
import retrofit2.http.Url;

/** A lookup search with its query already built ("beId=..&quickSearchStr=.."), made off the main thread. */
public class HttpRequest {
  interface Api {
    @GET
    Observable<JSONObject> get(@Url String url);
  }

  /** {"values": [...], "formatFieldDesc": {field: label}} of the lookup type. */
  public static Observable<JSONObject> request(String lookupType, String query) {
    // E.g. type "item" with query "beId=1" gives "jsf/rfws/wms/search/item?beId=1", which Retrofit
    // resolves against the client's base URL.
    return ApiClient.call(() -> ApiClient.create(Api.class).get("jsf/rfws/wms/search/" + lookupType + "?" + query))
        .subscribeOn(Schedulers.io());
  }
}
