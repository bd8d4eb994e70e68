/*
 * Reads and saves workflow data through WorkflowService. Each method builds one WorkflowApi2 call
 * and lets WorkflowService.body parse the reply into the type it needs, so an HTTP error reaches
 * the subscriber's onError. Some calls pass a filter map built from their arguments, and others
 * reshape the parsed reply into a Boolean or JSON text.
 */
package com.zaldator.m18mobile;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;

/** The workflow lists, fields, history and workflow settings, over WorkflowApi2. */
public class WorkflowApi {

  public static Observable<JSONObject> getWorkflowFields(long wfId, String activityKey) {
    return WorkflowService.body(() -> WorkflowService.api().loadMobileFields(wfId, activityKey), JSONObject.class);
  }

  public static Observable<JSONObject> getMonitors(String subject, String from, String to, String status, int page,
      String order, boolean mobile) {
    // Every filter value goes into the map even when it is null, because HashMap accepts null
    // values.
    Map<String, Object> params = new HashMap<>();
    params.put("subject", subject);
    params.put("from", from);
    params.put("to", to);
    params.put("status", status);
    params.put("page", page);
    params.put("order", order);
    params.put("mobile", mobile);
    return WorkflowService.body(() -> WorkflowService.api().getWorkflowTracking(new HashMap<>(), params), JSONObject.class);
  }

  /** Opens the record's document on the server; true once it is readable. */
  public static Observable<Boolean> track(String module, String viewCode, long documentId) {
    return WorkflowService.body(() -> WorkflowService.api().readEntity(module, documentId, viewCode, ""), JSONObject.class)
        .map(entity -> true);
  }

  public static Observable<JSONObject> getAlertLimit() {
    return WorkflowService.body(() -> WorkflowService.api().getWorkflowSetup(), JSONObject.class);
  }

  /** A page of the user's outstanding records that match the filter. */
  public static Observable<JSONObject> getTasks(Map<String, Object> params) {
    return WorkflowService.body(() -> WorkflowService.api().getTaskFilter(new HashMap<>(), params), JSONObject.class);
  }

  /** The record as the server saves it (EntityJsonParser reads it). */
  public static Observable<String> getEntity(String module, long id) {
    return WorkflowService.body(() -> WorkflowService.api().readEntity(module, id, "", ""), JSONObject.class)
        .map(entity -> entity.toJSONString());
  }

  /** Saves the record's tables; emits its id. */
  public static Observable<Long> submit(String module, Map<String, Object> entity) {
    // The reply body is parsed as the new record's id.
    return WorkflowService.body(() -> WorkflowService.api().saveEntity(module, entity), Long.class);
  }
}
