/*
 * Wraps the schedule event form's server calls: each public method builds its call through
 * ApiClient and hands back an RxJava stream. Settings, templates and attendees come back as JSON
 * objects and the event record as raw text. Save and delete subscribe on the IO scheduler here;
 * the reads leave the scheduler to the caller.
 */
package com.zaldator.m18mobile;

import com.alibaba.fastjson.JSONObject;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** The schedule event form's calls: its field settings, templates, attendees, and the record itself. */
public class RxFactory {
  /**
   * Retrofit declarations; the event record is read, saved and deleted on the same path, told
   * apart only by GET, POST and DELETE.
   */
  interface Api {
    @GET("jsf/rfws/schedule/appSetting")
    Observable<JSONObject> appSetting();

    @GET("jsf/rfws/schedule/template")
    Observable<JSONObject> template(@Query("id") long id);

    @GET("jsf/rfws/schedule/attendees")
    Observable<JSONObject> attendees(@Query("uids") String uids);

    @GET("jsf/rfws/schedule/event")
    Observable<ResponseBody> event(@Query("id") long id);

    @POST("jsf/rfws/schedule/event")
    Observable<JSONObject> save(@Body JSONObject event);

    @DELETE("jsf/rfws/schedule/event")
    Observable<Boolean> delete(@Query("id") long id);
  }

  /**
   * Calls ApiClient.create on every request rather than keeping one proxy in a field.
   */
  private static Api api() {
    return ApiClient.create(Api.class);
  }

  /** {"code": "0", "data": {"header": AppSettingHeader, "footer": [AppSettingFooter]}}; code 1: not set up. */
  public static Observable<JSONObject> fetchSettings() {
    return ApiClient.call(() -> api().appSetting());
  }

  /** A template's values: {"jsonMain": {}, "jsonFooter": [attendee rows], "jsonRemark": {"table.field": value}}. */
  public static Observable<JSONObject> fetchTemplate(long id) {
    return ApiClient.call(() -> api().template(id));
  }

  /** The users of those ids ("1,2"): {"values": [LookupResult], "formatFieldDesc": {field: label}}. */
  public static Observable<JSONObject> fetchAttendees(String uids) {
    return ApiClient.call(() -> api().attendees(uids));
  }

  /**
   * An event's record as its text, {"schevent": {"values": [main]}, "scheventatt": {"values": [rows]}};
   * id 0 gives a new record with the server's defaults.
   */
  public static Observable<String> just(long id) {
    // The body is read out in full with ResponseBody.string, so the caller gets the record as one
    // string to parse itself.
    return ApiClient.call(() -> api().event(id)).map(ResponseBody::string);
  }

  /** Saves the record (a new one when its id is 0); emits its id. */
  public static Observable<Long> saveEvent(JSONObject event) {
    // Subscribed on the IO scheduler here; the reply's "id" field is read with getLong and emitted
    // as the result.
    return ApiClient.call(() -> api().save(event)).subscribeOn(Schedulers.io()).map(result -> result.getLong("id"));
  }

  public static Observable<Boolean> deleteById(long id) {
    return ApiClient.call(() -> api().delete(id)).subscribeOn(Schedulers.io());
  }
}
