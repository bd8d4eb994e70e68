/*
 * Sends workflow actions, comments, retrievals and lookups of logs, allowed actions, attachments
 * and QR tasks through WorkflowApi2. Every call goes through body, which runs the request through
 * ApiClient.call and parses the raw reply with fastjson into the requested type, such as Boolean
 * for actions or JSONArray for lists. A reply with a status outside 2xx is turned into ApiClient's
 * error and thrown instead of being parsed. Values the endpoint expects in headers or in a map are
 * gathered into a HashMap first.
 */
package com.zaldator.m18mobile;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;

/** The workflow actions, logs and allowed actions of a record, over WorkflowApi2. */
public class WorkflowService {

  /**
   * Every request builds its WorkflowApi2 service through ApiClient.create.
   */
  static WorkflowApi2 api() {
    return ApiClient.create(WorkflowApi2.class);
  }

  /** The reply's body parsed as that type; an HTTP error ends in the server's message. */
  static <T> Observable<T> body(java.util.concurrent.Callable<Observable<Response<ResponseBody>>> call, Class<T> type) {
    return ApiClient.call(call).map(response -> {
      if (!response.isSuccessful()) {
        // The converted error is cast to Exception so that the map function can throw it and end
        // the stream with it.
        throw (Exception) ApiClient.toApiError(new HttpException(response));
      }
      ResponseBody body = response.body();
      // A reply with no body is parsed as the JSON literal null. The body is read as a string,
      // which consumes it, so it is read only once here.
      return JSON.parseObject(body == null ? "null" : body.string(), type);
    });
  }

  public static Observable<Boolean> changeApprover(long wfId, String activityId, List<Long> users, String code) {
    return body(() -> api().submitWorkflowActionToUsers(wfId, activityId, code, users), Boolean.class);
  }

  public static Observable<Boolean> doAction(long wfId, String activityId, String code) {
    return body(() -> api().updateWorkflowAction(code, wfId, activityId), Boolean.class);
  }

  public static Observable<Boolean> doActionWithTarget(long wfId, String activityId, String targetKey, String code) {
    Map<String, String> headers = new HashMap<>();
    // The target activity travels in the targetAtvtyKey header, not in the path.
    headers.put("targetAtvtyKey", targetKey);
    return body(() -> api().submitWorkflowAction(code, wfId, activityId, headers), Boolean.class);
  }

  public static Observable<Boolean> addComment(long wfId, String activityKey, String comment, String userIds) {
    Map<String, String> headers = new HashMap<>();
    // The comment goes in a header, so it is URL-encoded to keep non-ASCII text and line breaks
    // out of the raw header value.
    headers.put("comment", UrlUtils.encode(comment));
    headers.put("inviteUsers", userIds);
    return body(() -> api().addWfComment(wfId, activityKey, headers), Boolean.class);
  }

  public static Observable<Boolean> retrieveActivity(long wfId, String activityKey) {
    return body(() -> api().retrieveAtvty(wfId, activityKey), Boolean.class);
  }

  public static Observable<JSONArray> loadAllowedActions(long wfId, long uid) {
    Map<String, String> params = new HashMap<>();
    // Both ids are sent as decimal strings in the parameter map.
    params.put("wfInstanceId", String.valueOf(wfId));
    params.put("uid", String.valueOf(uid));
    return body(() -> api().getAllowedActions(params), JSONArray.class);
  }

  public static Observable<JSONArray> loadWorkflowLogs(long wfId) {
    return body(() -> api().loadWfLog(wfId), JSONArray.class);
  }

  public static Observable<JSONArray> loadAttachments(long beId, String module, String documentCode) {
    Map<String, Object> params = new HashMap<>();
    params.put("beId", beId);
    params.put("module", module);
    params.put("code", documentCode);
    return body(() -> api().getAttach(params), JSONArray.class);
  }

  /** The task whose document carries that QR code. */
  public static Observable<com.zaldator.m18workflow.model.DataCapture> loadTaskByQrcode(String qrCode) {
    return body(() -> api().getTaskByQrcode(qrCode), com.zaldator.m18workflow.model.DataCapture.class);
  }

  /** The key of the activity the user may take back, or "" (the view code names the retrieve setting). */
  public static Observable<String> loadRetrieveActivityKey(String viewCode, long wfId) {
    // The user is taken from WorkflowHelper's current uid, not from a parameter.
    return body(() -> api().retrieveTask(WorkflowHelper.getCurrentUid(), wfId), String.class);
  }
}
