/*
 * Wraps the leave, payroll, IR56B, attendance and balance calls of EsspApi as RxJava Observables.
 * Most calls go through json: ApiClient.call runs the request, body turns a failed status into an
 * HttpException and parses the body as a JSONObject, and the public method then maps "data" to a
 * boolean, number, array or typed list. File downloads go through file, which returns the raw
 * ResponseBody. saveLeave returns the Response itself, so the caller sees a refused save.
 * Parameters are built as maps, and range, order and balance fill the keys that several calls
 * share.
 */
package com.zaldator.m18mobile;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import com.zaldator.m18base.model.Attachment;
import com.zaldator.m18leaveessp.model.LeaveApp;
import com.zaldator.m18leaveessp.model.LeaveAppFooter;
import com.zaldator.m18leaveessp.model.LeaveAppMain;
import com.zaldator.m18leaveessp.model.LeaveType;
import com.zaldator.m18leaveessp.model.ManLeaveApp;
import com.zaldator.m18leaveessp.model.ManLeaveSearchFilter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Header;

/** Leave self-service calls to the app's server (EsspApi's paths); the JSON replies as they come. */
public class LeaveApi {
  /**
   * Declares only the access check; every other call goes through EsspApi.
   */
  interface Api {
    @GET("jsf/rfws/essp/esspPhone/1.0/checkAccessRight")
    Observable<JSONObject> checkAccessRight(@Header("menuCode") String menuCode);
  }

  /**
   * Asks ApiClient for the EsspApi service on every call.
   */
  private static EsspApi api() {
    return ApiClient.create(EsspApi.class);
  }

  /** The reply's JSON; a failed status ends in the server's message. */
  static Observable<JSONObject> json(Callable<Observable<Response<ResponseBody>>> request) {
    // request.call() runs inside the lambda handed to ApiClient.call, so the request is not built
    // before that point.
    return ApiClient.call(() -> request.call().map(LeaveApi::body));
  }

  static JSONObject body(Response<ResponseBody> response) throws IOException {
    if (!response.isSuccessful()) {
      // A non-2xx status is thrown as HttpException before the body is read, e.g. a 500 never
      // reaches parsing.
      throw new HttpException(response);
    }
    // The body is read once as a string and then parsed into a JSONObject.
    return JSON.parseObject(response.body().string());
  }

  /**
   * Returns a mutable map so that callers can add keys, as getHolidayInfo adds type.
   */
  private static Map<String, String> range(String dateFrom, String dateTo) {
    Map<String, String> headers = new HashMap<>();
    headers.put("dateFrom", dateFrom);
    headers.put("dateTo", dateTo);
    return headers;
  }

  /**
   * Holds the three JSON texts of a check or save: header, lines and attachments.
   */
  private static Map<String, String> order(String mainJson, String footerJson, String attachJson) {
    Map<String, String> body = new HashMap<>();
    body.put("mainJson", mainJson);
    body.put("footerJson", footerJson);
    body.put("attachJson", attachJson);
    return body;
  }

  /** The leave types the employee may apply for. */
  public static Observable<List<LeaveType>> getLeaveTypes() {
    // Maps the "data" array straight to LeaveType objects.
    return json(() -> api().getLeaveType()).map(json -> json.getJSONArray("data").toJavaList(LeaveType.class));
  }

  /** Whether the user may use that menu (module) code. */
  public static Observable<Boolean> checkAccess(String menuCode) {
    // Skips json and body, because the reply comes back already parsed; only "data" is kept, and a
    // missing flag reads as false.
    return ApiClient.call(() -> ApiClient.create(Api.class).checkAccessRight(menuCode))
        .map(json -> json.getBooleanValue("data"));
  }

  public static Observable<JSONObject> getFieldRights(String menuCode) {
    return json(() -> api().getEsspModuleFieldRight(menuCode));
  }

  public static Observable<JSONObject> getHkmlSetup() {
    return json(() -> api().getHKMLSetup());
  }

  public static Observable<JSONObject> getEmployeeLeaveInfo() {
    return json(() -> api().getEmpLeaveInfo());
  }

  /** True when the leave type lies outside the employee's entitlement profile. */
  public static Observable<Boolean> checkEntitlement(long leaveTypeId) {
    // A missing "data" reads as false, as in every getBooleanValue mapping here.
    return json(() -> api().checkMultiProfileEntTypeId(leaveTypeId)).map(json -> json.getBooleanValue("data"));
  }

  /** The holidays of a kind (empHldInfo, roster, pubHldCal) from one date to another. */
  public static Observable<JSONObject> getHolidayInfo(String dateFrom, String dateTo, String type) {
    Map<String, String> headers = range(dateFrom, dateTo);
    // Adds type to the range map, so the call sends three keys.
    headers.put("type", type);
    return json(() -> api().getHolidayDates(headers));
  }

  public static Observable<JSONObject> getDayRange(String dateFrom, String dateTo) {
    // Sends a copy of the range map with the same two keys.
    return json(() -> api().getDayRangeDetail(new HashMap<>(range(dateFrom, dateTo))));
  }

  /** The server's checks before a save; "data" names the check that fired, if any. */
  public static Observable<JSONObject> submitCheck(long id, String mainJson, String footerJson, String attachJson) {
    Map<String, Object> headers = new HashMap<>();
    headers.put("id", id);
    // The id goes in the first map and the three JSON texts in the second, which order builds.
    return json(() -> api().checkLeaveApp(headers, order(mainJson, footerJson, attachJson)));
  }

  /** Saves and submits; the reply as it is, a refused save included. */
  public static Observable<Response<ResponseBody>> saveLeave(long id, String type, String mainJson,
      String footerJson, String attachJson) {
    Map<String, Object> headers = new HashMap<>();
    headers.put("id", id);
    headers.put("type", type);
    // Skips json, so no status check or parsing happens here; the caller reads the Response,
    // whatever its status.
    return ApiClient.call(() -> api().saveEsspTran(headers, order(mainJson, footerJson, attachJson)));
  }

  /**
   * Overload of order for the enquiry calls, putting id and code into one map.
   */
  private static Map<String, Object> order(long id, String code) {
    Map<String, Object> headers = new HashMap<>();
    headers.put("id", id);
    headers.put("code", code);
    return headers;
  }

  /** One of the employee's applications, its lines under "detail". */
  public static Observable<JSONObject> fetchLeaveApp(long id, String code) {
    // Shares the id and code map with fetchLeaveCancel; only the endpoint differs.
    return json(() -> api().getEmpLeaveEnquiry(order(id, code)));
  }

  /** One of the employee's cancellations, its lines under "detail". */
  public static Observable<JSONObject> fetchLeaveCancel(long id, String code) {
    return json(() -> api().getEmpLeaveCancelEnquiry(order(id, code)));
  }

  /** A request of the manager's lists: an application, a cancellation, or the leave of a date. */
  public static Observable<JSONObject> fetchLeaveDetails(long requestId, String listType, long pageNo) {
    Map<String, Object> headers = new HashMap<>();
    headers.put("id", requestId);
    headers.put("pageNo", pageNo);
    // Any listType other than "cancel" or "date", null included, gets the application enquiry.
    if ("cancel".equals(listType)) return json(() -> api().getManLeaveCancelEnquiry(headers));
    if ("date".equals(listType)) return json(() -> api().getManLeaveDate(headers));
    return json(() -> api().getManLeaveEnquiry(headers));
  }

  /** Deletes a day line of the application, or the application when no line is named. */
  public static Observable<Boolean> deleteLeaveApp(long id, long footerId) {
    Map<String, Object> headers = new HashMap<>();
    headers.put("id", id);
    headers.put("footerId", footerId);
    // The type key is fixed to "leaveapp" for this delete.
    headers.put("type", "leaveapp");
    return json(() -> api().deleteEsspTran(headers)).map(json -> json.getBooleanValue("data"));
  }

  /** A submitted application back to not submitted. */
  public static Observable<Boolean> callBackLeaveApp(long id) {
    return json(() -> api().callBackLeaveApp(id)).map(json -> json.getBooleanValue("data"));
  }

  /** The application's attachments as they are now; the application's id once saved. */
  public static Observable<Long> saveAttachments(long id, List<Attachment> attachments) {
    Map<String, String> body = new HashMap<>();
    // The whole attachment list goes as one JSON array text, and "data" becomes the returned id,
    // or 0 when missing.
    body.put("attachJson", JSON.toJSONString(attachments));
    return json(() -> api().addLeaveAttachment(id, body)).map(json -> json.getLongValue("data"));
  }

  /** Sends a cancellation of an application's days; it waits for approval. */
  public static Observable<JSONObject> saveCancel(String mainJson, String footerJson) {
    Map<String, Object> headers = new HashMap<>();
    // A cancellation is sent with id 0 and an empty attachment list "[]".
    headers.put("id", 0L);
    headers.put("type", "leavecancel");
    return json(() -> api().saveEsspTran(headers, order(mainJson, footerJson, "[]")));
  }

  /** A cancellation waiting for approval back to not submitted. */
  public static Observable<Boolean> callBackLeaveCancel(long id) {
    return json(() -> api().callBackLeaveCancel(id)).map(json -> json.getBooleanValue("data"));
  }

  /** Payroll rows of a year, of that document option ("paySlip", "salaryPayment", ...); month 0 for all. */
  public static Observable<JSONObject> fetchPayrolls(int year, int month, String docOption) {
    return json(() -> api().getEmpSalary(year, docOption));
  }

  /** The payroll document kinds the employee may list. */
  public static Observable<JSONObject> fetchDocOptions() {
    return json(() -> api().getPayDocOptions());
  }

  /** A payroll document's PDF; every caller passes false as the last argument. */
  public static Observable<ResponseBody> fetchPayrollFile(long fileDataId, String fileName, String docOption, boolean flag) {
    Map<String, Object> headers = new HashMap<>();
    headers.put("fileDataId", fileDataId);
    headers.put("fileName", fileName);
    headers.put("docOption", docOption);
    // Goes through file, so the PDF comes back as an unread ResponseBody.
    return file(() -> api().getEmpPaySlipPdf(headers));
  }

  /** The employee's IR56B forms of the financial years from dateFrom to dateTo (start years). */
  public static Observable<JSONObject> fetchForms(String dateFrom, String dateTo) {
    Map<String, Object> headers = new HashMap<>();
    headers.put("dateFrom", dateFrom);
    headers.put("dateTo", dateTo);
    // The range goes as dateFrom and dateTo keys, the same names that range uses.
    return json(() -> api().getEmpIR56BFormRecord(headers));
  }

  /** Whether the user is an employee under Hong Kong law, who has IR56B forms. */
  public static Observable<Boolean> checkHkEmployee() {
    return json(() -> api().isHKLawEmp()).map(json -> json.getBooleanValue("data"));
  }

  /** The start year of the latest financial year that has forms. */
  public static Observable<Integer> fetchYears() {
    // A missing "data" reads as 0.
    return json(() -> api().getIR56BFinancialYearAsAt()).map(json -> json.getIntValue("data"));
  }

  /** An IR56B form's PDF. */
  public static Observable<ResponseBody> downloadFile(long fileDataId, String fileName) {
    Map<String, Object> headers = new HashMap<>();
    headers.put("fileDataId", fileDataId);
    headers.put("fileName", fileName);
    return file(() -> api().getEmpIR56BFormPdf(headers));
  }

  static Observable<ResponseBody> file(Callable<Observable<Response<ResponseBody>>> request) {
    // Applies the same status check as body but hands over the ResponseBody unread; the subscriber
    // must read and close it.
    return ApiClient.call(() -> request.call().map(response -> {
      if (!response.isSuccessful()) {
        throw new HttpException(response);
      }
      return response.body();
    }));
  }

  /** The employee's attendance results from one date to another, of the regulas named (all when none). */
  public static Observable<JSONArray> getAttendanceByRange(String dateFrom, String dateTo, String attRegulaIdStr) {
    // Returns "data" as a JSONArray, or null when the key is absent.
    return json(() -> api().getEmpAttResult(dateFrom, dateTo, attRegulaIdStr)).map(json -> json.getJSONArray("data"));
  }

  /** The attendance results of the employees named (all the manager's when none). */
  public static Observable<JSONArray> getAttendanceResults(String empIds, String dateFrom, String dateTo,
      String attRegulaIdStr) {
    // The employee ids and the regula filter go as separate arguments, and the dates go in the
    // range map.
    return json(() -> api().getManAttResult(empIds, range(dateFrom, dateTo), attRegulaIdStr))
        .map(json -> json.getJSONArray("data"));
  }

  /** Whether the overtime application shows the OT type. */
  public static Observable<Boolean> getAccessRight() {
    return json(() -> api().isDisplayOTType()).map(json -> json.getBooleanValue("data"));
  }

  /** The balance columns the server sets up for my leave balance. */
  public static Observable<JSONObject> getLeaveConfig() {
    return json(() -> api().getMyLeaveBalanceFields());
  }

  /** The date my leave balance is counted at. */
  public static Observable<JSONObject> getAsAtDateConfig() {
    return json(() -> api().getMyLeaveBalanceDefDate());
  }

  /**
   * Shared by the balance calls; the type ids are sent exactly as given.
   */
  private static Map<String, Object> balance(String entitleTypeIds, String asAtDate) {
    Map<String, Object> headers = new HashMap<>();
    headers.put("entitleTypeIds", entitleTypeIds);
    // A null date is sent as empty text.
    headers.put("asAtDate", asAtDate == null ? "" : asAtDate);
    return headers;
  }

  /** My balance of each entitlement type named (all when none), at that date. */
  public static Observable<JSONObject> getEntitlementBalances(String entitleTypeIds, String asAtDate, boolean editable) {
    return json(() -> api().getEmpLeaveBalance(balance(entitleTypeIds, asAtDate)));
  }

  /** The balances in detail (each entitlement) of an employee, 0 for me. */
  public static Observable<JSONObject> getLeaveBalances(long empId, String entitleTypeIds, String asAtDate, boolean editable) {
    Map<String, Object> headers = balance(entitleTypeIds, asAtDate);
    // Sends the same keys as getEntitlementBalances, plus empId.
    headers.put("empId", empId);
    return json(() -> api().getEmpDetailLeaveBalance(headers));
  }

  /** An employee's balances in detail, for the manager's list. */
  public static Observable<JSONObject> fetchLeaveBalances(long empId, String empCode, String userId, String balanceOption) {
    return getLeaveBalances(empId, "", "", false);
  }

  /** The entitlements (periods) of an entitlement type. */
  public static Observable<JSONObject> fetchEntitleDateRange(long entitleTypeId, String userId) {
    Map<String, Object> headers = new HashMap<>();
    headers.put("entitleTypeId", entitleTypeId);
    // Sends only entitleTypeId; the userId argument is not placed in the map.
    return json(() -> api().getEmpLeaveEnt(headers));
  }

  /** A page (20 employees) of the manager's staff with their balances; totalEmp counts them all. */
  public static Observable<JSONObject> fetchManLeaveBalances(String empCode, String lang, String filterType,
      String effectiveDate, String balanceOption, int pageNo) {
    // balance puts filterType under entitleTypeIds and effectiveDate under asAtDate, and the
    // employee code and page number are added after.
    Map<String, Object> headers = balance(filterType, effectiveDate);
    headers.put("empCode", empCode);
    headers.put("pageNo", pageNo);
    return json(() -> api().getManLeaveBalance(headers));
  }

  /** The date range the manager's leave enquiry starts with. */
  public static Observable<JSONObject> getDefaultDate() {
    return json(() -> api().getMgtLeaveAppDefDate());
  }

  /** The manager's staff whose applications match the filter, each with them as sub items. */
  public static Observable<List<ManLeaveApp>> searchManLeaveApps(ManLeaveSearchFilter filter) {
    Map<String, Object> headers = new HashMap<>();
    // Every filter text is sent, with null ones as empty, so the request always carries all six
    // keys.
    headers.put("apvStatus", filter.getApvStatus() == null ? "" : filter.getApvStatus());
    headers.put("empName", filter.getEmpName() == null ? "" : filter.getEmpName());
    headers.put("deptDesc", filter.getDeptDesc() == null ? "" : filter.getDeptDesc());
    StringBuilder leaveTypeIds = new StringBuilder();
    // The type ids are joined with commas, e.g. types 3 and 7 give "3,7"; with no list the value
    // is "".
    for (LeaveType type : filter.getLeaveTypeList() == null ? new ArrayList<LeaveType>() : filter.getLeaveTypeList()) {
      leaveTypeIds.append(leaveTypeIds.length() == 0 ? "" : ",").append(type.getId());
    }
    headers.put("leaveTypeIds", leaveTypeIds.toString());
    headers.put("dateFrom", filter.getDateFrom() == null ? "" : filter.getDateFrom());
    headers.put("dateTo", filter.getDateTo() == null ? "" : filter.getDateTo());
    return json(() -> api().getManLeaveEnquiry(headers)).map(json -> {
      List<ManLeaveApp> employees = new ArrayList<>();
      // Expects a "data" array in which each element is one employee.
      for (Object o : json.getJSONArray("data")) {
        JSONObject employee = (JSONObject) o;
        // The employee's own fields come from the same object that holds its "leaveApps".
        ManLeaveApp item = employee.toJavaObject(ManLeaveApp.class);
        List<LeaveApp> apps = new ArrayList<>();
        for (Object a : employee.getJSONArray("leaveApps")) {
          LeaveApp app = new LeaveApp();
          // Each leave app becomes a LeaveApp: the object itself as the header and its "detail"
          // array as the lines.
          app.setOrderMain(((JSONObject) a).toJavaObject(LeaveAppMain.class));
          app.setOrderFooter(((JSONObject) a).getJSONArray("detail").toJavaList(LeaveAppFooter.class));
          apps.add(app);
        }
        // The apps become the employee's sub items, in the order of the reply.
        item.setSubItems(apps);
        employees.add(item);
      }
      return employees;
    });
  }
}
