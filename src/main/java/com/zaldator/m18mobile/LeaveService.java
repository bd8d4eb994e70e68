/*
 * Builds two workflow queries keyed by the same instance id, one for its tasks and one for its
 * tracking, each as an Observable of raw JSONObject.
 */
package com.zaldator.m18mobile;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;

/** One workflow record, outstanding or from the history ("values" holds it). */
public class LeaveService {

  public static Observable<JSONObject> loadMyWorkflow(long wfId) {
    Map<String, Object> params = new HashMap<>();
    params.put("wfInstanceId", wfId);
    return WorkflowApi.getTasks(params);
  }

  public static Observable<JSONObject> loadMonitor(long wfId) {
    Map<String, Object> params = new HashMap<>();
    params.put("wfInstanceId", wfId);
    // The tracking call gets an empty first map and the instance id in the second;
    // WorkflowService.body turns the reply into a JSONObject.
    return WorkflowService.body(() -> WorkflowService.api().getWorkflowTracking(new HashMap<>(), params), JSONObject.class);
  }
}
