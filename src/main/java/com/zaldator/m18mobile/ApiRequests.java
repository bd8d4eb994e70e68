/*
 * Static wrappers over two Retrofit interfaces. The nested Api covers workflow and leave-type
 * reads and goes through ApiClient.call. EsspApi covers interviews and rosters and goes through
 * LeaveApi.json. Each method builds its proxy with ApiClient.create inside a lambda that it hands
 * on; with ApiClient.call, that lambda runs at subscription, so the current server and token apply
 * then. Results come back as raw JSONObject for callers to read fields from.
 */
package com.zaldator.m18mobile;

import com.alibaba.fastjson.JSONObject;
import com.zaldator.m18recruitessp.model.AssessStatus;
import com.zaldator.m18recruitessp.model.InterviewEnquiryFilter;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** Workflow calls to the app's server. */
public class ApiRequests {
  /**
   * Package-private, so only this package builds proxies of it. Both reads send their id as a
   * single query value.
   */
  interface Api {
    @GET("jsf/rfws/bpm/wfs/instance")
    Observable<JSONObject> getWorkflow(@Query("wfId") long wfId);

    @GET("jsf/rfws/entity/read/leavetype")
    Observable<JSONObject> readLeaveType(@Query("id") long id);
  }

  /** The workflow instance; its "values" are empty when there is none. */
  public static Observable<JSONObject> getWorkflow(long wfId) {
    // Through ApiClient.call, an HTTP failure comes back as an RxApiException or MfaApiException
    // that carries the server's message.
    return ApiClient.call(() -> ApiClient.create(Api.class).getWorkflow(wfId));
  }

  /** The leave type as an entity, with the day exclusions it sets. */
  public static Observable<JSONObject> fetchLeaveTypeRules(long leaveTypeId) {
    return ApiClient.call(() -> ApiClient.create(Api.class).readLeaveType(leaveTypeId));
  }

  /** The interview enquiry's default date range: data with dateFrom and dateTo. */
  public static Observable<JSONObject> fetchDefaultDate() {
    // EsspApi calls go through LeaveApi.json instead of ApiClient.call, unlike the two reads
    // above.
    return LeaveApi.json(() -> ApiClient.create(EsspApi.class).getMyInterviewDefDate());
  }

  /** The user's interviews that the filter matches: data, a list of job applications to assess. */
  public static Observable<JSONObject> getInterviewList(InterviewEnquiryFilter filter) {
    // The filter goes out as a map named headers. Null text fields become "" so every key is
    // present, while result is put exactly as the filter holds it.
    java.util.Map<String, Object> headers = new java.util.HashMap<>();
    headers.put("result", filter.getResult());
    headers.put("dateFrom", filter.getDateFrom() == null ? "" : filter.getDateFrom());
    headers.put("dateTo", filter.getDateTo() == null ? "" : filter.getDateTo());
    headers.put("title", filter.getTitle() == null ? "" : filter.getTitle());
    headers.put("applicantName", filter.getApplicantName() == null ? "" : filter.getApplicantName());
    // Joins the status codes with commas and no trailing comma: codes A and B give "A,B", and a
    // null or empty list gives "".
    StringBuilder statuses = new StringBuilder();
    if (filter.getAssessStatusList() != null) {
      for (AssessStatus status : filter.getAssessStatusList()) {
        statuses.append(statuses.length() == 0 ? "" : ",").append(status.getCode());
      }
    }
    headers.put("assessStatus", statuses.toString());
    return LeaveApi.json(() -> ApiClient.create(EsspApi.class).getInterviewList(headers));
  }

  /** One job application's detail: jobapp, jobassessresult and resume. */
  public static Observable<JSONObject> getJobAppDetail(long jobAppId) {
    java.util.Map<String, Object> headers = new java.util.HashMap<>();
    // The id is put as a boxed Long, not as text.
    headers.put("jobAppId", jobAppId);
    return LeaveApi.json(() -> ApiClient.create(EsspApi.class).getInterview(headers));
  }

  /** The interview enquiry's setup: data.assessStatus, the statuses to filter by (code, desc). */
  public static Observable<JSONObject> fetchInterviewSetup() {
    return LeaveApi.json(() -> ApiClient.create(EsspApi.class).getInterviewSetup());
  }

  /**
   * Builds the EsspApi proxy anew on each call. ApiClient.create reuses its Retrofit while the url
   * stays the same.
   */
  private static EsspApi essp() {
    return ApiClient.create(EsspApi.class);
  }

  /** Clears the roster of each {empId, date} under "empDate". */
  public static Observable<JSONObject> clearRoster(Map<String, Object> body) {
    // The body map goes on exactly as the caller built it; nothing here checks its "empDate"
    // entries.
    return LeaveApi.json(() -> essp().deleteRoster(body));
  }

  /** A shift with its required log points (reqLogPt1, ...), under "data". */
  public static Observable<JSONObject> getShiftDetail(long shiftId) {
    return LeaveApi.json(() -> essp().getShiftDetails(shiftId));
  }

  /** The employee's shift times (startTime, endTime) under "data". */
  public static Observable<JSONObject> getEmpShiftTime(long empId) {
    return LeaveApi.json(() -> essp().getRosterEmpLeaveInfo(empId));
  }

  /** Applies a leave for an employee's day from the roster. */
  public static Observable<JSONObject> saveLeave(Map<String, Object> body) {
    // As with the roster calls, the body is passed through as given, so the caller sets every
    // field the request needs.
    return LeaveApi.json(() -> essp().addLeaveApp(body));
  }

  /** Sets the day flags and shift of each {empId, date} under "empDate". */
  public static Observable<JSONObject> saveRoster(Map<String, Object> body) {
    return LeaveApi.json(() -> essp().addRoster(body));
  }

  /** The work groups the user rosters, under "data". */
  public static Observable<JSONObject> getWorkGroups() {
    return LeaveApi.json(() -> essp().getWorkgroupList());
  }

  /** A work group's roster settings (display limit, leave types shown, editing rights), under "data". */
  public static Observable<JSONObject> getWorkGroupConfig(long workGroupId) {
    return LeaveApi.json(() -> essp().getWorkGroupConfig(workGroupId));
  }

  /** A work group's shifts, under "data". */
  public static Observable<JSONObject> getWorkGroupShifts(long workGroupId) {
    return LeaveApi.json(() -> essp().getWorkGroupShiftList(workGroupId));
  }

  /** The work group's employees and their days of the range, under "data". */
  public static Observable<JSONObject> getEmpRoster(long workGroupId, long workSiteId, String dateFrom,
      String dateTo, String displayOptions) {
    // All five values are passed straight through. workGroupId and workSiteId are plain longs, and
    // nothing here checks them against getWorkGroups.
    return LeaveApi.json(() -> essp().getEmpRoster(workGroupId, workSiteId, dateFrom, dateTo, displayOptions));
  }
}
