/*
 * Part of the stand-in for the app's ERP server: the leave self-service paths (field rights, HK
 * maternity setup, the employee's leave rules, holidays, day details, leave types, the checks
 * before a save, saving, attachments). Leave types, holidays and balances are seeded here; the
 * applications are what the app saves, kept per employee.
 */
package com.zaldator.stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class LeaveArea implements Area {
  private static final String LP = "jsf/rfws/leaveEssp/leavePhone/1.0/";
  private static final String EP = "jsf/rfws/essp/esspPhone/1.0/";

  private final ServerStub server;
  /** Leave types by id. */
  private final Map<Long, JSONObject> leaveTypes = new LinkedHashMap<>();
  /** Entitled days by entitlement type id. */
  private final Map<Long, Double> entitlements = new LinkedHashMap<>();
  /** Public holidays as MM-dd, every year. */
  private final List<String> publicHolidays = List.of("01-01", "05-01", "07-01", "10-01", "12-25", "12-26");
  /** Saved applications (main, footers, attachments) by id. */
  private final Map<Long, JSONObject> applications = new LinkedHashMap<>();
  /** Cancellations by id. */
  private final Map<Long, JSONObject> cancellations = new LinkedHashMap<>();
  /** The manager's staff (employee 101's): code, name, department, position, by employee id. */
  private final Map<Long, JSONObject> staff = new LinkedHashMap<>();
  private long nextId = 1;
  private long nextFooterId = 1;

  LeaveArea(ServerStub server) {
    this.server = server;
    // id, code, desc, entitlement type, unit, cycle check, over-application check, HK sick leave,
    // expected confinement, entitled under the employee's profile
    leaveType(1, "AL", "Annual Leave", 1, "d", "pro", "pro", false, false, true);
    leaveType(2, "SL", "Sick Leave", 2, "d", "", "rem", true, false, true);
    leaveType(3, "ML", "Maternity Leave", 3, "d", "", "", false, true, true);
    leaveType(4, "CL", "Compensation Leave", 4, "h", "rem", "rem", false, false, true);
    leaveType(5, "SPL", "Study Leave", 5, "d", "", "", false, false, false);
    entitlements.put(1L, 14d);
    entitlements.put(2L, 36d);
    entitlements.put(3L, 98d);
    entitlements.put(4L, 16d);
    entitlements.put(5L, 5d);
    // each seeded employee: approved annual leave and sick leave waiting for approval, this month
    LocalDate month = LocalDate.now().withDayOfMonth(1);
    for (long employeeId : new long[] {101, 102}) {
      seedApplication(employeeId, 1, "Y", month.plusDays(9), month.plusDays(10));
      seedApplication(employeeId, 2, "I", month.plusDays(19));
    }
    // 24 staff under the manager, so that the manager's balance list takes two pages of 20
    staff(102, "staff", "Staff Member", "Sales", "Clerk");
    for (long id = 201; id <= 223; id++) {
      staff(id, "E" + id, "Employee " + id, id % 2 == 0 ? "Finance" : "Sales", "Officer");
    }
    seedApplication(201, 1, "Y", month.plusDays(3));
    seedApplication(202, 4, "R", month.plusDays(13));
  }

  private void seedApplication(long employeeId, long leaveTypeId, String status, LocalDate... days) {
    JSONObject type = leaveTypes.get(leaveTypeId);
    JSONObject main = new JSONObject(true);
    main.put("leaveTypeId", leaveTypeId);
    for (String key : List.of("code", "desc", "stDesc")) {
      main.put("leaveType" + Character.toUpperCase(key.charAt(0)) + key.substring(1), type.get(key));
    }
    main.put("entitleTypeId", type.getJSONObject("entitleType").getLongValue("id"));
    main.put("entitleTypeUom", type.getJSONObject("entitleType").getString("uom"));
    main.put("dateFrom", days[0].toString());
    main.put("dateTo", days[days.length - 1].toString());
    main.put("reason", "Seeded");
    JSONArray footers = new JSONArray();
    for (LocalDate day : days) {
      JSONObject footer = new JSONObject(true);
      footer.put("leaveTypeId", leaveTypeId);
      footer.put("leaveTypeCode", type.getString("code"));
      footer.put("leaveTypeDesc", type.getString("desc"));
      footer.put("entitleTypeUom", type.getJSONObject("entitleType").getString("uom"));
      footer.put("period", "fullDay");
      // a full day has no times
      footer.put("startTime", "");
      footer.put("endTime", "");
      for (String key : List.of("filingDate", "startDate", "endDate")) footer.put(key, day.toString());
      footer.put("days", 1);
      footers.add(footer);
    }
    store(employeeId, 0, main, footers, status);
  }

  private void staff(long id, String code, String name, String dept, String position) {
    JSONObject employee = new JSONObject(true);
    employee.put("empId", id);
    employee.put("empCode", code);
    employee.put("empName", name);
    employee.put("deptDesc", dept);
    employee.put("positionDesc", position);
    staff.put(id, employee);
  }

  private void leaveType(long id, String code, String desc, long entitleTypeId, String uom,
      String cycleCheck, String overAppCheck, boolean hkSickLeave, boolean expConfine, boolean entitled) {
    JSONObject type = new JSONObject(true);
    type.put("id", id);
    type.put("code", code);
    type.put("desc", desc);
    type.put("stDesc", desc);
    JSONObject entitleType = new JSONObject(true);
    entitleType.put("id", entitleTypeId);
    entitleType.put("code", code);
    entitleType.put("desc", desc + " Entitlement");
    entitleType.put("uom", uom);
    type.put("entitleType", entitleType);
    type.put("expConfine", expConfine);
    type.put("adhocRoundingcomb", "up");
    type.put("adhocRoundingnum", 0.5);
    type.put("cycleCheck", cycleCheck);
    type.put("overAppCheck", overAppCheck);
    type.put("hkSickLeave", hkSickLeave);
    type.put("entitled", entitled);
    // the rules that exclude days: "nil" leaves the employee's own rule in force
    type.put("saturday", "nil");
    type.put("sunday", code.equals("ML") ? "inc" : "nil");
    type.put("holiday", code.equals("ML") ? "inc" : "nil");
    type.put("holidayType", "nil");
    type.put("exRest", code.equals("ML") ? "inc" : "nil");
    leaveTypes.put(id, type);
  }

  @Override
  public ServerStub.Reply route(Request request) {
    String path = request.path;
    String name = path.substring(path.lastIndexOf('/') + 1);
    Map<String, String> h = request.headers;
    // of the shared ESSP paths, only the access and field rights and the leave application's saves
    boolean essp = path.startsWith(EP) && (name.equals("checkAccessRight")
        || name.equals("getEsspModuleFieldRight") || "leaveapp".equals(h.get("type"))
        || "leavecancel".equals(h.get("type")));
    boolean leave = path.startsWith(LP) || essp || path.startsWith("jsf/rfws/leave/")
        || path.startsWith("jsf/rfws/entity/read/leavetype");
    if (!leave) {
      return null;
    }
    if (request.uid == null) {
      return ServerStub.TOKEN_EXPIRED;
    }
    switch (name) {
      case "checkAccessRight":
        return data(server.isGranted(request.uid, h.get("menuCode")));
      case "getEsspModuleFieldRight":
        return data(fieldRights(h.get("menuCode")));
      case "getHKMLSetup":
        return data(hkmlSetup());
      case "getEmpLeaveInfo":
        return data(employeeLeaveInfo());
      case "getHolidayDates":
        return holidayDates(h.get("dateFrom"), h.get("dateTo"), h.get("type"));
      case "getDayRangeDetail":
        return dayRangeDetail(request.employeeId, h.get("dateFrom"), h.get("dateTo"));
      case "checkMultiProfileEntTypeId":
        return checkProfile(request.query.get("leaveTypeId"));
      case "leavetype":
        return readLeaveType(request.query.get("id"));
      case "getLeaveType":
        return data(new JSONArray(new ArrayList<>(leaveTypes.values())));
      case "checkLeaveApp":
        return checkLeaveApp(request.employeeId, JSON.parseObject(request.body()));
      case "saveEsspTran":
        return "leavecancel".equals(h.get("type"))
            ? saveCancel(request.employeeId, JSON.parseObject(request.body()))
            : save(request.employeeId, parseLong(h.get("id")), JSON.parseObject(request.body()));
      case "addLeaveAttachment":
        return addAttachments(parseLong(h.get("id")), JSON.parseObject(request.body()));
      case "getEmpLeaveEnquiry":
        return enquiry(request.employeeId, parseLong(h.get("id")), false);
      case "getEmpLeaveCancelEnquiry":
        return enquiry(request.employeeId, parseLong(h.get("id")), true);
      case "callBackLeaveApp":
        return callBack(request.employeeId, parseLong(h.get("id")), false);
      case "callBackLeaveCancel":
        return callBack(request.employeeId, parseLong(h.get("id")), true);
      case "deleteEsspTran":
        return delete(request.employeeId, parseLong(h.get("id")), parseLong(h.get("footerId")));
      case "getMyLeaveBalanceFields":
        return data(balanceFields());
      case "getMyLeaveBalanceDefDate":
        return data(new JSONObject(Map.of("asAtDate", LocalDate.now().toString())));
      case "getMgtLeaveAppDefDate":
        return data(new JSONObject(Map.of("dateFrom", LocalDate.now().withDayOfMonth(1).toString(),
            "dateTo", LocalDate.now().withDayOfMonth(1).plusMonths(1).minusDays(1).toString())));
      case "getEmpLeaveBalance":
      case "getEmpDetailLeaveBalance":
        long empId = parseLong(h.get("empId"));
        return data(balances(empId > 0 ? empId : request.employeeId, h.get("entitleTypeIds")));
      case "getEmpLeaveEnt":
        return entitlements(parseLong(h.get("entitleTypeId")));
      case "getManLeaveBalance":
        return manBalances(request.employeeId, (int) parseLong(h.get("pageNo")), h.get("entitleTypeIds"));
      case "getManLeaveEnquiry":
        return parseLong(h.get("id")) > 0 ? enquiry(applications.containsKey(parseLong(h.get("id")))
            ? applications.get(parseLong(h.get("id"))).getLongValue("employeeId") : 0, parseLong(h.get("id")), false)
            : manSearch(request.employeeId, h);
      default:
        return ServerStub.error(404, "Not found");
    }
  }

  private static ServerStub.Reply data(Object value) {
    JSONObject o = new JSONObject(true);
    o.put("data", value);
    return ServerStub.ok(o);
  }

  private static long parseLong(String value) {
    try {
      return value == null ? 0 : Long.parseLong(value.trim());
    } catch (NumberFormatException e) {
      return 0;
    }
  }

  /** The confinement date is read only on the application form; the rest keep their rights. */
  private static JSONArray fieldRights(String menuCode) {
    JSONArray tables = new JSONArray();
    if ("myLeaveAppli".equals(menuCode)) {
      JSONObject table = new JSONObject(true);
      table.put("tableName", "leaveappt");
      JSONObject rights = new JSONObject(true);
      rights.put("filingDate", 3);
      table.put("fieldRight", List.of(rights));
      tables.add(table);
    }
    return tables;
  }

  /** Hong Kong maternity leave: 14 weeks, starting up to 4 weeks before the expected confinement. */
  private static JSONObject hkmlSetup() {
    JSONObject o = new JSONObject(true);
    o.put("totalDays", 98);
    o.put("daysBeforeConfine", 28);
    return o;
  }

  /** The seeded employee's own rules: Saturdays and Sundays, holidays and rest days are not leave days. */
  private static JSONObject employeeLeaveInfo() {
    JSONObject o = new JSONObject(true);
    o.put("saturday", "exc");
    o.put("sunday", "exc");
    o.put("holiday", "exc");
    o.put("holidayType", "pubHld");
    o.put("restday", "exc");
    return o;
  }

  /**
   * empHldInfo: the employee's holidays (Sundays); roster: rest days (Saturdays); pubHldCal: the
   * public holidays. Each as a comma-separated list.
   */
  private ServerStub.Reply holidayDates(String from, String to, String type) {
    List<String> days = new ArrayList<>();
    for (LocalDate d = LocalDate.parse(from); !d.isAfter(LocalDate.parse(to)); d = d.plusDays(1)) {
      boolean holiday;
      if ("empHldInfo".equals(type)) {
        holiday = d.getDayOfWeek() == DayOfWeek.SUNDAY;
      } else if ("roster".equals(type)) {
        holiday = d.getDayOfWeek() == DayOfWeek.SATURDAY;
      } else if ("pubHldCal".equals(type)) {
        holiday = publicHolidays.contains(d.toString().substring(5));
      } else {
        return ServerStub.error(400, "Unknown holiday type: " + type);
      }
      if (holiday) days.add(d.toString());
    }
    JSONObject o = new JSONObject(true);
    o.put("holidayList", String.join(",", days));
    return data(o);
  }

  /** For each day with a footer of the employee's applications: approved ones and the others. */
  private ServerStub.Reply dayRangeDetail(long employeeId, String from, String to) {
    Map<String, JSONObject> days = new java.util.TreeMap<>();
    for (JSONObject app : applications.values()) {
      if (app.getLongValue("employeeId") != employeeId) continue;
      JSONObject main = app.getJSONObject("main");
      for (Object f : app.getJSONArray("footers")) {
        String date = ((JSONObject) f).getString("filingDate");
        if (date == null || date.compareTo(from) < 0 || date.compareTo(to) > 0) continue;
        JSONObject day = day(days, date);
        JSONObject info = new JSONObject(true);
        info.put("id", main.getLongValue("leaveAppId"));
        info.put("code", main.getString("leaveAppNo"));
        day.getJSONArray("Y".equals(main.getString("status")) ? "appLeave" : "nonAppLeave").add(info);
      }
    }
    for (JSONObject cancel : cancellations.values()) {
      JSONObject main = cancel.getJSONObject("main");
      if (cancel.getLongValue("employeeId") != employeeId || !"I".equals(main.getString("status"))) continue;
      for (Object f : cancel.getJSONArray("footers")) {
        String date = ((JSONObject) f).getString("filingDate");
        if (date == null || date.compareTo(from) < 0 || date.compareTo(to) > 0) continue;
        JSONObject info = new JSONObject(true);
        info.put("id", main.getLongValue("leaveCancelId"));
        info.put("code", main.getString("leaveCancelNo"));
        day(days, date).getJSONArray("nonAppLeaveCancel").add(info);
      }
    }
    return data(new JSONArray(new ArrayList<>(days.values())));
  }

  private static JSONObject day(Map<String, JSONObject> days, String date) {
    return days.computeIfAbsent(date, k -> {
      JSONObject o = new JSONObject(true);
      o.put("date", k);
      o.put("appLeave", new JSONArray());
      o.put("nonAppLeave", new JSONArray());
      o.put("nonAppLeaveCancel", new JSONArray());
      return o;
    });
  }

  /** True when the leave type is not under the employee's entitlement profile. */
  private ServerStub.Reply checkProfile(String leaveTypeId) {
    JSONObject type = leaveTypes.get(parseLong(leaveTypeId));
    if (type == null) return ServerStub.error(400, "No such leave type");
    return data(!type.getBooleanValue("entitled"));
  }

  /** The entity read of a leave type: its main table's one row. */
  private ServerStub.Reply readLeaveType(String id) {
    JSONObject type = leaveTypes.get(parseLong(id));
    if (type == null) return ServerStub.error(404, "No such leave type");
    JSONObject row = new JSONObject(true);
    for (String key : List.of("id", "code", "desc", "saturday", "sunday", "holiday", "holidayType", "exRest")) {
      row.put(key, type.get(key));
    }
    JSONObject table = new JSONObject(true);
    table.put("values", List.of(row));
    JSONObject entity = new JSONObject(true);
    entity.put("leavetype", table);
    return ServerStub.ok(entity);
  }

  /**
   * The checks before a save, in order: the leave cycle (all days in one calendar year), the
   * balance (days applied this year and before, against the entitlement), and the HK sick leave
   * rule (sickness allowance only for 4 or more days in a row). Each answers its type's setting,
   * "pro" (not allowed) or "rem" (allowed once confirmed), unless the main's skip flag is set.
   */
  private ServerStub.Reply checkLeaveApp(long employeeId, JSONObject body) {
    JSONObject main = JSON.parseObject(body.getString("mainJson"));
    JSONArray footers = JSON.parseArray(body.getString("footerJson"));
    JSONObject type = leaveTypes.get(main.getLongValue("leaveTypeId"));
    JSONObject result = new JSONObject(true);
    result.put("type", "");
    result.put("violation", "");
    if (type == null || footers == null || footers.isEmpty()) {
      return ServerStub.error(400, "Choose a leave type and at least one day");
    }
    String first = null;
    String last = null;
    double days = 0;
    for (Object f : footers) {
      String date = ((JSONObject) f).getString("filingDate");
      first = first == null || date.compareTo(first) < 0 ? date : first;
      last = last == null || date.compareTo(last) > 0 ? date : last;
      days += ((JSONObject) f).getDoubleValue("days");
    }
    if (!type.getString("cycleCheck").isEmpty() && main.getIntValue("skipLeaveCircleCheck") != 1
        && !first.substring(0, 4).equals(last.substring(0, 4))) {
      return violation(result, "leaveCircleCheck", type.getString("cycleCheck"));
    }
    double applied = days + appliedDays(employeeId, type.getLongValue("id"), main.getLongValue("leaveAppId"));
    double entitled = entitlements.getOrDefault(type.getJSONObject("entitleType").getLongValue("id"), 0d);
    if (!type.getString("overAppCheck").isEmpty() && main.getIntValue("skipOverAppCheck") != 1
        && applied > entitled) {
      return violation(result, "overAppCheck", type.getString("overAppCheck"));
    }
    if (type.getBooleanValue("hkSickLeave") && main.getIntValue("skipHKSLConCheck") != 1
        && longestRun(footers) < 4) {
      return violation(result, "HKSLConCheck", "rem");
    }
    return data(result);
  }

  private static ServerStub.Reply violation(JSONObject result, String type, String violation) {
    result.put("type", type);
    result.put("violation", violation);
    return data(result);
  }

  /** Days of that leave type in the employee's other applications that are not cancelled. */
  private double appliedDays(long employeeId, long leaveTypeId, long exceptId) {
    double days = 0;
    for (Map.Entry<Long, JSONObject> e : applications.entrySet()) {
      JSONObject main = e.getValue().getJSONObject("main");
      if (e.getKey() == exceptId || e.getValue().getLongValue("employeeId") != employeeId
          || main.getLongValue("leaveTypeId") != leaveTypeId) continue;
      for (Object f : e.getValue().getJSONArray("footers")) {
        days += ((JSONObject) f).getDoubleValue("days");
      }
    }
    return days;
  }

  /** The most days in a row among the footers' filing dates. */
  private static int longestRun(JSONArray footers) {
    java.util.TreeSet<LocalDate> dates = new java.util.TreeSet<>();
    for (Object f : footers) dates.add(LocalDate.parse(((JSONObject) f).getString("filingDate")));
    int best = 0;
    int run = 0;
    LocalDate previous = null;
    for (LocalDate d : dates) {
      run = previous != null && previous.plusDays(1).equals(d) ? run + 1 : 1;
      best = Math.max(best, run);
      previous = d;
    }
    return best;
  }

  /** Saves (a new id, or the same one) and submits: the application waits for approval ("I"). */
  private ServerStub.Reply save(long employeeId, long id, JSONObject body) {
    JSONObject main = JSON.parseObject(body.getString("mainJson"));
    JSONArray footers = JSON.parseArray(body.getString("footerJson"));
    JSONArray attach = JSON.parseArray(body.getString("attachJson"));
    if (main == null || main.getLongValue("leaveTypeId") <= 0) {
      return ServerStub.error(400, "Leave type is required");
    }
    JSONObject app = store(employeeId, id, main, footers == null ? new JSONArray() : footers, "I");
    app.put("attach", attach == null ? new JSONArray() : attach);
    JSONObject o = new JSONObject(true);
    o.put("id", app.getJSONObject("main").getLongValue("leaveAppId"));
    o.put("message", app.getJSONObject("main").getString("leaveAppNo") + " submitted");
    return ServerStub.ok(o);
  }

  private JSONObject store(long employeeId, long id, JSONObject main, JSONArray footers, String status) {
    if (id <= 0 || !applications.containsKey(id)) {
      id = nextId++;
      main.put("leaveAppNo", String.format("LA%05d", id));
    }
    main.put("leaveAppId", id);
    main.put("status", status);
    double days = 0;
    for (Object f : footers) {
      JSONObject footer = (JSONObject) f;
      if (footer.getLongValue("footerId") <= 0) footer.put("footerId", nextFooterId++);
      footer.putIfAbsent("cancelStatus", "nil");
      days += footer.getDoubleValue("days");
    }
    main.put("days", days);
    JSONObject app = new JSONObject(true);
    app.put("employeeId", employeeId);
    app.put("main", main);
    app.put("footers", footers);
    app.put("attach", new JSONArray());
    applications.put(id, app);
    flags(app);
    return app;
  }

  /** What the employee may do with each day line, from the status. */
  private static void flags(JSONObject app) {
    String status = app.getJSONObject("main").getString("status");
    for (Object f : app.getJSONArray("footers")) {
      JSONObject footer = (JSONObject) f;
      String cancelStatus = footer.getString("cancelStatus");
      footer.put("allowCancelESSP", "Y".equals(status) && ("nil".equals(cancelStatus) || "R".equals(cancelStatus)));
      footer.put("allowCallBackLeave", "I".equals(status));
      footer.put("allowDeleteESSP", "N".equals(status) || "I".equals(status));
    }
  }

  /** An application (or a cancellation) of the employee with its lines under "detail". */
  private ServerStub.Reply enquiry(long employeeId, long id, boolean cancel) {
    JSONObject order = (cancel ? cancellations : applications).get(id);
    if (order == null || order.getLongValue("employeeId") != employeeId) {
      return ServerStub.error(404, "No such " + (cancel ? "leave cancellation" : "leave application"));
    }
    JSONObject o = (JSONObject) order.getJSONObject("main").clone();
    o.put("detail", order.getJSONArray("footers"));
    o.put("attach", order.getJSONArray("attach"));
    return data(List.of(o));
  }

  /** A submitted application (or cancellation) back to not submitted. */
  private ServerStub.Reply callBack(long employeeId, long id, boolean cancel) {
    JSONObject order = (cancel ? cancellations : applications).get(id);
    if (order == null || order.getLongValue("employeeId") != employeeId) {
      return ServerStub.error(404, "No such order");
    }
    JSONObject main = order.getJSONObject("main");
    if (!"I".equals(main.getString("status"))) {
      return ServerStub.error(400, "Only an order waiting for approval can be called back");
    }
    main.put("status", "N");
    if (cancel) {
      setCancelStatus(applications.get(main.getLongValue("leaveAppId")), order.getJSONArray("footers"), "nil");
    } else {
      flags(order);
    }
    return data(true);
  }

  /** One day line of an application, or the whole application when no line is named or none is left. */
  private ServerStub.Reply delete(long employeeId, long id, long footerId) {
    JSONObject app = applications.get(id);
    if (app == null || app.getLongValue("employeeId") != employeeId) {
      return ServerStub.error(404, "No such leave application");
    }
    if ("Y".equals(app.getJSONObject("main").getString("status"))) {
      return ServerStub.error(400, "An approved application is cancelled, not deleted");
    }
    JSONArray footers = app.getJSONArray("footers");
    footers.removeIf(f -> ((JSONObject) f).getLongValue("footerId") == footerId);
    if (footerId <= 0 || footers.isEmpty()) applications.remove(id);
    return data(true);
  }

  /** A cancellation of some day lines of an approved application; it waits for approval. */
  private ServerStub.Reply saveCancel(long employeeId, JSONObject body) {
    JSONObject main = JSON.parseObject(body.getString("mainJson"));
    JSONArray footers = JSON.parseArray(body.getString("footerJson"));
    JSONObject app = main == null ? null : applications.get(main.getLongValue("leaveAppId"));
    if (app == null || app.getLongValue("employeeId") != employeeId || footers == null || footers.isEmpty()) {
      return ServerStub.error(400, "Choose the days to cancel");
    }
    long id = nextId++;
    main.put("leaveCancelId", id);
    main.put("leaveAppId", app.getJSONObject("main").getLongValue("leaveAppId"));
    main.put("leaveAppNo", app.getJSONObject("main").getString("leaveAppNo"));
    main.put("leaveCancelNo", String.format("LC%05d", id));
    main.put("status", "I");
    JSONObject cancel = new JSONObject(true);
    cancel.put("employeeId", employeeId);
    cancel.put("main", main);
    cancel.put("footers", footers);
    cancel.put("attach", new JSONArray());
    cancellations.put(id, cancel);
    setCancelStatus(app, footers, "I");
    JSONObject o = new JSONObject(true);
    o.put("id", id);
    o.put("message", main.getString("leaveCancelNo") + " submitted");
    return ServerStub.ok(o);
  }

  private static void setCancelStatus(JSONObject app, JSONArray cancelled, String status) {
    for (Object c : cancelled) {
      for (Object f : app.getJSONArray("footers")) {
        if (((JSONObject) f).getLongValue("footerId") == ((JSONObject) c).getLongValue("footerId")) {
          ((JSONObject) f).put("cancelStatus", status);
        }
      }
    }
    flags(app);
  }

  private ServerStub.Reply addAttachments(long id, JSONObject body) {
    JSONObject app = applications.get(id);
    if (app == null) return ServerStub.error(404, "No such leave application");
    app.put("attach", JSON.parseArray(body.getString("attachJson")));
    return data(id);
  }

  /** My balance's columns: entitled and remaining, the two figures. */
  private static JSONObject balanceFields() {
    JSONArray fields = new JSONArray();
    for (String[] f : new String[][] {{"leaveEnt", "Entitled"}, {"balAppDays", "Balance"}}) {
      JSONObject field = new JSONObject(true);
      field.put("fieldName", f[0]);
      for (String mess : List.of("messEn", "messSc", "messTc")) field.put(mess, f[1]);
      fields.add(field);
    }
    JSONObject o = new JSONObject(true);
    o.put("entDaysField", "leaveEnt");
    o.put("balanceField", "balAppDays");
    o.put("fields", fields);
    return o;
  }

  /**
   * An employee's balance of each entitlement type named (all when none): entitled less the days
   * of applications approved or waiting, not cancelled.
   */
  private JSONArray balances(long employeeId, String entitleTypeIds) {
    List<String> ids = entitleTypeIds == null || entitleTypeIds.isEmpty() ? null : List.of(entitleTypeIds.split(","));
    JSONArray list = new JSONArray();
    for (JSONObject type : leaveTypes.values()) {
      JSONObject entitleType = type.getJSONObject("entitleType");
      long id = entitleType.getLongValue("id");
      if (ids != null && !ids.contains(String.valueOf(id))) continue;
      double taken = 0;
      for (JSONObject app : applications.values()) {
        JSONObject main = app.getJSONObject("main");
        if (app.getLongValue("employeeId") != employeeId || main.getLongValue("entitleTypeId") != id
            || !List.of("Y", "I").contains(main.getString("status"))) continue;
        for (Object f : app.getJSONArray("footers")) {
          JSONObject footer = (JSONObject) f;
          if ("Y".equals(footer.getString("cancelStatus"))) continue;
          taken += footer.getDoubleValue("days");
        }
      }
      JSONObject balance = new JSONObject(true);
      balance.put("entitleTypeId", id);
      balance.put("entitleTypeDesc", entitleType.getString("desc"));
      balance.put("uom", entitleType.getString("uom"));
      balance.put("leaveEnt", entitlements.get(id));
      balance.put("balAppDays", entitlements.get(id) - taken);
      list.add(balance);
    }
    return list;
  }

  /** An entitlement type's entitlements: this year's, and for annual leave the one carried over. */
  private ServerStub.Reply entitlements(long entitleTypeId) {
    JSONObject type = leaveTypes.get(entitleTypeId);
    if (type == null) return ServerStub.error(404, "No such entitlement type");
    LocalDate year = LocalDate.now().withDayOfYear(1);
    JSONArray list = new JSONArray();
    list.add(entitlement(false, type, year, entitlements.get(entitleTypeId), 0));
    if (entitleTypeId == 1) list.add(entitlement(true, type, year.minusYears(1), 2, 1));
    return data(list);
  }

  private static JSONObject entitlement(boolean accrual, JSONObject type, LocalDate from, double days, double forfeited) {
    JSONObject ent = new JSONObject(true);
    ent.put("accrual", accrual);
    ent.put("uom", type.getJSONObject("entitleType").getString("uom"));
    ent.put("dateFrom", from.toString());
    ent.put("dateTo", from.plusYears(1).minusDays(1).toString());
    ent.put("entDay", days);
    ent.put("forfeitedAL", forfeited);
    ent.put("dateSpecent", false);
    ent.put("entPeriod", 1);
    ent.put("entPeriodUnit", "year");
    return ent;
  }

  /** The manager's staff (none for anyone else), 20 a page, each with its balances; a page past the last is empty. */
  private ServerStub.Reply manBalances(long managerId, int pageNo, String entitleTypeIds) {
    List<JSONObject> team = managerId == 101 ? new ArrayList<>(staff.values()) : new ArrayList<>();
    JSONArray page = new JSONArray();
    for (int i = pageNo * 20; i >= 0 && i < Math.min(team.size(), pageNo * 20 + 20); i++) {
      JSONObject employee = (JSONObject) team.get(i).clone();
      employee.put("details", balances(employee.getLongValue("empId"), entitleTypeIds));
      page.add(employee);
    }
    JSONObject o = new JSONObject(true);
    o.put("totalEmp", team.size());
    o.put("data", page);
    return ServerStub.ok(o);
  }

  /**
   * The manager's staff whose applications match: the status (all when empty), a part of the
   * name and of the department, the leave types (all when none), and a day from date to date.
   */
  private ServerStub.Reply manSearch(long managerId, Map<String, String> h) {
    List<String> types = h.get("leaveTypeIds") == null || h.get("leaveTypeIds").isEmpty() ? null
        : List.of(h.get("leaveTypeIds").split(","));
    JSONArray list = new JSONArray();
    for (JSONObject employee : managerId == 101 ? staff.values() : new ArrayList<JSONObject>()) {
      if (!contains(employee.getString("empName"), h.get("empName")) || !contains(employee.getString("deptDesc"), h.get("deptDesc"))) {
        continue;
      }
      JSONArray found = new JSONArray();
      for (JSONObject app : applications.values()) {
        JSONObject main = app.getJSONObject("main");
        String status = h.get("apvStatus");
        if (app.getLongValue("employeeId") != employee.getLongValue("empId")
            || status != null && !status.isEmpty() && !status.equals(main.getString("status"))
            || types != null && !types.contains(main.getString("leaveTypeId"))
            || h.get("dateFrom") != null && !h.get("dateFrom").isEmpty() && main.getString("dateTo").compareTo(h.get("dateFrom")) < 0
            || h.get("dateTo") != null && !h.get("dateTo").isEmpty() && main.getString("dateFrom").compareTo(h.get("dateTo")) > 0) {
          continue;
        }
        JSONObject o = (JSONObject) main.clone();
        o.put("detail", app.getJSONArray("footers"));
        found.add(o);
      }
      if (found.isEmpty()) continue;
      JSONObject o = (JSONObject) employee.clone();
      o.put("leaveApps", found);
      list.add(o);
    }
    return data(list);
  }

  private static boolean contains(String value, String part) {
    return part == null || part.isEmpty() || value.toLowerCase().contains(part.toLowerCase());
  }
}
