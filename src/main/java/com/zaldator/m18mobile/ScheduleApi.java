/*
 * Wraps the schedule list calls: each public method builds a Retrofit proxy through ApiClient and
 * returns the server's reply as an RxJava stream. Event types and one user's events come back as
 * JSON objects. Shared events come back as raw text, after the user ids are joined into one query
 * value.
 */
package com.zaldator.m18mobile;

import com.alibaba.fastjson.JSONObject;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** The schedule's lists on the app's server: event types, and events by range and type (UTC times). */
public class ScheduleApi {
  interface Api {
    @GET("jsf/rfws/schedule/eventTypes")
    Observable<JSONObject> eventTypes();

    @GET("jsf/rfws/schedule/myEvents")
    Observable<JSONObject> myEvents(@Query("uid") long uid, @Query("startDate") String startDate,
        @Query("endDate") String endDate, @Query("typeCode") String typeCode);

    @GET("jsf/rfws/schedule/sharedEvents")
    Observable<ResponseBody> sharedEvents(@Query("uids") String uids, @Query("startDate") String startDate,
        @Query("endDate") String endDate, @Query("typeCode") String typeCode);
  }

  /** {"result": [ScheduleEventType]}. */
  public static Observable<JSONObject> fetchEventTypes() {
    return ApiClient.call(() -> ApiClient.create(Api.class).eventTypes());
  }

  /** {"result": [ScheduleEvent]} of that user; an empty type code means every type. */
  public static Observable<JSONObject> fetchMyEvents(long uid, String startDate, String endDate, String typeCode) {
    return ApiClient.call(() -> ApiClient.create(Api.class).myEvents(uid, startDate, endDate, typeCode));
  }

  /** The same for those users (every user when none is given), as the reply's text. */
  public static Observable<String> fetchSharedEvents(long[] uids, String startDate, String endDate, String typeCode) {
    // Joins the ids with commas, so {3, 7} gives "3,7" and an empty array gives an empty string.
    StringBuilder ids = new StringBuilder();
    for (long uid : uids) {
      ids.append(ids.length() > 0 ? "," : "").append(uid);
    }
    // The body is read whole with ResponseBody.string and emitted as text.
    return ApiClient.call(() -> ApiClient.create(Api.class).sharedEvents(ids.toString(), startDate, endDate, typeCode))
        .map(ResponseBody::string);
  }
}
