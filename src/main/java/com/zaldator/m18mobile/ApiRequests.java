package com.zaldator.m18mobile;

import com.alibaba.fastjson.JSONObject;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** Workflow calls to the app's server. */
public class ApiRequests {
  interface Api {
    @GET("jsf/rfws/bpm/wfs/instance")
    Observable<JSONObject> getWorkflow(@Query("wfId") long wfId);

    @GET("jsf/rfws/entity/read/leavetype")
    Observable<JSONObject> readLeaveType(@Query("id") long id);
  }

  /** The workflow instance; its "values" are empty when there is none. */
  public static Observable<JSONObject> getWorkflow(long wfId) {
    return ApiClient.call(() -> ApiClient.create(Api.class).getWorkflow(wfId));
  }

  /** The leave type as an entity, with the day exclusions it sets. */
  public static Observable<JSONObject> fetchLeaveTypeRules(long leaveTypeId) {
    return ApiClient.call(() -> ApiClient.create(Api.class).readLeaveType(leaveTypeId));
  }
}
