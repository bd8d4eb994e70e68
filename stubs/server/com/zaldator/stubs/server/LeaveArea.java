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
  private long nextId = 1;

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
        || name.equals("getEsspModuleFieldRight") || "leaveapp".equals(h.get("type")));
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
        return save(request.employeeId, parseLong(h.get("id")), JSON.parseObject(request.body()));
      case "addLeaveAttachment":
        return addAttachments(parseLong(h.get("id")), JSON.parseObject(request.body()));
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
        JSONObject day = days.computeIfAbsent(date, k -> {
          JSONObject o = new JSONObject(true);
          o.put("date", k);
          o.put("appLeave", new JSONArray());
          o.put("nonAppLeave", new JSONArray());
          o.put("nonAppLeaveCancel", new JSONArray());
          return o;
        });
        JSONObject info = new JSONObject(true);
        info.put("id", main.getLongValue("leaveAppId"));
        info.put("code", main.getString("leaveAppNo"));
        day.getJSONArray("Y".equals(main.getString("status")) ? "appLeave" : "nonAppLeave").add(info);
      }
    }
    return data(new JSONArray(new ArrayList<>(days.values())));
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
    if (id <= 0 || !applications.containsKey(id)) {
      id = nextId++;
      main.put("leaveAppNo", String.format("LA%05d", id));
    }
    main.put("leaveAppId", id);
    main.put("status", "I");
    JSONObject app = new JSONObject(true);
    app.put("employeeId", employeeId);
    app.put("main", main);
    app.put("footers", footers == null ? new JSONArray() : footers);
    app.put("attach", attach == null ? new JSONArray() : attach);
    applications.put(id, app);
    JSONObject o = new JSONObject(true);
    o.put("id", id);
    o.put("message", main.getString("leaveAppNo") + " submitted");
    return ServerStub.ok(o);
  }

  private ServerStub.Reply addAttachments(long id, JSONObject body) {
    JSONObject app = applications.get(id);
    if (app == null) return ServerStub.error(404, "No such leave application");
    app.put("attach", JSON.parseArray(body.getString("attachJson")));
    return data(true);
  }
}
