/*
 * Part of the stand-in for the app's ERP server: attendance self-service (my and the managed
 * employees' attendance results, whether the OT type shows, saving an overtime application), the
 * roster (work groups, shifts, worksites, the employees' days, adding and clearing days and leave)
 * and the lookups these screens open (employees, attendance regulas, OT types, worksites, shifts,
 * leave types, work groups). Regulas, shifts, worksites and work groups are seeded here; results are
 * computed from the seeded shifts per employee and day, and show the overtime the app saves.
 */
package com.zaldator.stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers the attendance, roster, overtime and lookup endpoints from maps held in memory, and
 * answers null for any other path so that ServerStub can ask the next area. route picks the
 * handler by the path's last segment once a prefix, a header or a lookup name has claimed the
 * request. Every roster day goes through day(), which gives the day stored by addRoster or
 * delRoster when there is one and the weekday pattern otherwise, so results, roster cells, totals
 * and shift times all see the same days. Overtime saved by saveEsspTran shows in the results of
 * its start date, and leave from addLeave shows in roster cells, totals and the RL enquiry.
 */
final class AttendanceArea implements Area {
  /**
   * Path prefixes that route() tests; LP claims only the RL enquiry, and EP only requests whose
   * type header is otApp.
   */
  private static final String AP = "jsf/rfws/attessp/attEsspPhone/1.0/";
  private static final String RP = "jsf/rfws/attessp/rosterPhone/1.0/";
  private static final String EP = "jsf/rfws/essp/esspPhone/1.0/";
  private static final String LOOKUP = "jsf/rfws/erp/lookup/";
  private static final String LP = "jsf/rfws/leaveEssp/leavePhone/1.0/";

  private final ServerStub server;
  /**
   * Lookup name, the path's last segment, to its rows; shift() and records() read the worksite
   * rows by position.
   */
  private final Map<String, JSONArray> lookups = new LinkedHashMap<>();
  /** Shifts by id: code, desc, color, hoursOfWork, the log points. */
  private final Map<Long, JSONObject> shifts = new LinkedHashMap<>();
  /** Saved overtime applications by id. */
  private final Map<Long, JSONObject> otApps = new LinkedHashMap<>();
  /**
   * Next id for an overtime application sent without a known id; ids start at 1.
   */
  private long nextOtId = 1;
  /** Work groups by id, with their employees, display limit and leave types. */
  private final Map<Long, JSONObject> workGroups = new LinkedHashMap<>();
  /** The roster days set or cleared, by "employeeId/yyyy-MM-dd"; other days follow the seeded pattern. */
  private final Map<String, JSONObject> days = new LinkedHashMap<>();
  /** Leave applied from the roster, by id. */
  private final Map<Long, JSONObject> leaves = new LinkedHashMap<>();
  /**
   * Next leave id; the constructor's seeded leave takes 1, so leave added through requests starts
   * at 2.
   */
  private long nextLeaveId = 1;

  /**
   * The worksite lookup is put before the shifts because shift() reads its rows.
   */
  AttendanceArea(ServerStub server) {
    this.server = server;
    lookups.put("attRegula", rows(row(1, "STD", "Standard Regula"), row(2, "FLEX", "Flexible Regula")));
    JSONArray otTypes = rows(row(1, "WD", "Weekday Overtime"), row(2, "HD", "Holiday Overtime"));
    for (Object o : otTypes) {
      JSONObject type = (JSONObject) o;
      // Each OT type also carries its id, code and desc under st_ keys.
      type.put("st_id", type.get("id"));
      type.put("st_code", type.get("code"));
      type.put("st_desc", type.get("desc"));
    }
    lookups.put("otType", otTypes);
    lookups.put("worksite", rows(row(1, "HQ", "Head Office"), row(2, "WH", "Warehouse")));
    // Shift ids double as worksite positions: shift 1 takes worksite row 0 (HQ), shift 2 takes row
    // 1 (WH).
    shift(1, "D1", "Day Shift", "#4CAF50", "09:00", "18:00");
    shift(2, "N1", "Evening Shift", "#FF9800", "14:00", "23:00");
    JSONObject annual = row(1, "AL", "Annual Leave");
    annual.put("shifts", 9);
    JSONObject sick = row(2, "SL", "Sick Leave");
    sick.put("shifts", 9);
    sick.put("disableAMPM", 1);
    lookups.put("leaveType", rows(annual, sick));
    // Work group 1 holds employees 101 and 102, group 2 holds 103 and 104; roster() expects each
    // of them among the server's users.
    workGroup(1, "OPS", "Operations", 101, 102);
    workGroup(2, "SUP", "Support", 103, 104);
    // an approved annual leave of the staff member on the first working day from today
    LocalDate day = LocalDate.now();
    while (day.getDayOfWeek().getValue() > 5) day = day.plusDays(1);
    // The loop above moves a Saturday or Sunday on to Monday (day-of-week values 6 and 7). Going
    // through addLeave with status Y, this leave takes id 1 and number RL00001, and shows as an
    // approved leave record.
    JSONObject leave = new JSONObject(true);
    leave.put("empId", 102);
    leave.put("date", day.toString());
    leave.put("leaveTypeId", 1);
    leave.put("days", 1);
    leave.put("period", "fullDay");
    addLeave(leave, "Y");
  }

  /**
   * Employee ids are stored as a List<Long>, which roster() reads back with
   * toJavaList(Long.class).
   */
  private void workGroup(long id, String code, String desc, long... employeeIds) {
    JSONObject group = row(id, code, desc);
    List<Long> ids = new ArrayList<>();
    for (long employeeId : employeeIds) ids.add(employeeId);
    group.put("employees", ids);
    workGroups.put(id, group);
  }

  /**
   * Every shift gets 9 working hours and the worksite whose id equals its own, read from worksite
   * row id - 1.
   */
  private void shift(long id, String code, String desc, String color, String from, String to) {
    JSONObject shift = row(id, code, desc);
    shift.put("color", color);
    shift.put("hoursOfWork", 9);
    shift.put("reqLogPt1", from);
    shift.put("reqLogPt2", to);
    shift.put("workSiteId", id);
    shift.put("workSiteCode", lookups.get("worksite").getJSONObject((int) id - 1).getString("code"));
    shift.put("workSiteName", lookups.get("worksite").getJSONObject((int) id - 1).getString("desc"));
    shifts.put(id, shift);
  }

  /**
   * An ordered JSONObject, so the keys come out in the order they are put.
   */
  private static JSONObject row(long id, String code, String desc) {
    JSONObject o = new JSONObject(true);
    o.put("id", id);
    o.put("code", code);
    o.put("desc", desc);
    return o;
  }

  private static JSONArray rows(JSONObject... rows) {
    // Copied out of the fixed-size Arrays.asList list so rows can still be added to the array.
    return new JSONArray(new ArrayList<>(Arrays.asList(rows)));
  }

  @Override
  public ServerStub.Reply route(Request request) {
    String path = request.path;
    // The handler key is the segment after the last slash: for jsf/rfws/erp/lookup/otType it is
    // otType.
    String name = path.substring(path.lastIndexOf('/') + 1);
    // A lookup path is claimed only for a known lookup name or employee; an unknown name is left
    // to the other areas.
    boolean lookup = path.startsWith(LOOKUP) && (lookups.containsKey(name) || name.equals("employee"));
    boolean ot = path.startsWith(EP) && "otApp".equals(request.headers.get("type"));
    // the leave applied from the roster; other leave is the leave area's
    boolean rosterLeave = path.equals(LP + "getEmpLeaveEnquiry")
        && String.valueOf(request.headers.get("code")).startsWith("RL");
    // Unclaimed paths give null so the next area is asked; the token check comes after, so a
    // claimed path without a user gets TOKEN_EXPIRED. A missing code header above becomes the text
    // null, which does not start with RL, so such an enquiry is not claimed here.
    if (!path.startsWith(AP) && !path.startsWith(RP) && !lookup && !ot && !rosterLeave) {
      return null;
    }
    if (request.uid == null) {
      return ServerStub.TOKEN_EXPIRED;
    }
    Map<String, String> q = request.query;
    if (lookup) {
      // An absent keyword is empty, which every row contains, so all rows come back.
      return lookup(name.equals("employee") ? employees() : lookups.get(name), q.getOrDefault("keyword", ""));
    }
    switch (name) {
      case "getEmpAttResult":
        // Own results use the caller's employee id; the manager form takes the empId header as a
        // comma list, or everyone when it is blank.
        return data(results(List.of(request.employeeId), q.get("dateFrom"), q.get("dateTo"), q.get("attRegulaIdStr")));
      case "getManAttResult":
        return data(results(employeeIds(request.headers.get("empId")), q.get("dateFrom"), q.get("dateTo"),
            q.get("attRegulaIdStr")));
      case "isDisplayOTType":
        return data(true);
      case "saveEsspTran":
        // A missing or unparsable id header parses to 0, which saveOt treats as a new application.
        return saveOt(request.employeeId, parseLong(request.headers.get("id")), JSON.parseObject(request.body()));
      case "getWorkgroupList":
        JSONArray groups = new JSONArray();
        // Only id, code and desc are listed, not the member employees.
        for (JSONObject group : workGroups.values()) groups.add(row(group.getLongValue("id"), group.getString("code"), group.getString("desc")));
        return data(groups);
      case "getWorkGroupConfig":
        return workGroupConfig(parseLong(q.get("id")));
      case "getWorkGroupShiftList":
        // Every shift is offered, whatever the group.
        return data(new JSONArray(new ArrayList<>(shifts.values())));
      case "getShiftDetails":
        JSONObject shift = shifts.get(parseLong(q.get("id")));
        // An id of 0 from a missing or bad query value matches no shift.
        return shift == null ? ServerStub.error(404, "No such shift") : data(List.of(shift));
      case "getEmpLeaveInfo":
        // Here id is the employee id, not a shift or leave id.
        return shiftTimes(parseLong(q.get("id")));
      case "getEmpRoster":
        return roster(parseLong(q.get("workGroupId")), parseLong(q.get("workSiteId")), q.get("dateFrom"),
            q.get("dateTo"), q.getOrDefault("displayOptions", ""));
      case "addRoster":
        return setDays(JSON.parseObject(request.body()));
      case "delRoster":
        return clearDays(JSON.parseObject(request.body()));
      case "addLeaveApp":
        // Leave added here is pending (status N), and the reply's data is the new leave id.
        return data(addLeave(JSON.parseObject(request.body()), "N").getLongValue("id"));
      case "getEmpLeaveEnquiry":
        // The id header is the leave id, such as 2 for RL00002.
        JSONObject leave = leaves.get(parseLong(request.headers.get("id")));
        return leave == null ? ServerStub.error(404, "No such leave application") : data(List.of(leave));
      default:
        return ServerStub.error(404, "Not found");
    }
  }

  /**
   * Wraps a value as {data: value}, the shape these endpoints answer in; lookups answer under
   * values instead.
   */
  private static ServerStub.Reply data(Object value) {
    JSONObject o = new JSONObject(true);
    o.put("data", value);
    return ServerStub.ok(o);
  }

  /**
   * Null, blank or non-numeric text gives 0; no shift, work group or leave has id 0, so such a
   * value finds nothing.
   */
  private static long parseLong(String value) {
    try {
      return value == null ? 0 : Long.parseLong(value.trim());
    } catch (NumberFormatException e) {
      return 0;
    }
  }

  /**
   * Keeps the rows whose code and description, joined by a space and lower-cased, contain the
   * keyword: flex matches FLEX Flexible Regula but not STD Standard Regula.
   */
  private static ServerStub.Reply lookup(JSONArray source, String keyword) {
    JSONArray values = new JSONArray();
    for (Object o : source) {
      JSONObject r = (JSONObject) o;
      if ((r.getString("code") + " " + r.getString("desc")).toLowerCase().contains(keyword.toLowerCase())) {
        values.add(r);
      }
    }
    JSONObject reply = new JSONObject(true);
    reply.put("values", values);
    return ServerStub.ok(reply);
  }

  /** The seeded users as employees: the employee id, the login code, the name. */
  private JSONArray employees() {
    JSONArray employees = new JSONArray();
    for (Object o : server.userList()) {
      JSONObject user = (JSONObject) o;
      // The row id is the user's employeeId, the number that results, roster and leave match on.
      employees.add(row(user.getLongValue("employeeId"), user.getString("code"), user.getString("desc")));
    }
    return employees;
  }

  /** The employees named ("101,102"), or every employee when none. */
  private List<Long> employeeIds(String ids) {
    List<Long> list = new ArrayList<>();
    if (ids != null && !ids.trim().isEmpty()) {
      // parseLong trims each part, so "101, 102" works; a part that is not a number becomes 0 and
      // matches no employee.
      for (String id : ids.split(",")) list.add(parseLong(id));
    } else {
      for (Object o : employees()) list.add(((JSONObject) o).getLongValue("id"));
    }
    return list;
  }

  /**
   * One result per employee, rostered day and regula: the employee's shift of the day, the times required and the times logged (a few
   * minutes late on some days), and overtime saved for that day.
   */
  private JSONArray results(List<Long> employeeIds, String from, String to, String regulaIds) {
    JSONArray results = new JSONArray();
    // Without both dates the answer is an empty list, not an error.
    if (from == null || to == null) return results;
    // Regula ids are compared as text with each regula's id, so "2" keeps only FLEX; with no
    // filter both regulas pass, giving two results per employee and day.
    List<String> wanted = regulaIds == null || regulaIds.isEmpty() ? null : Arrays.asList(regulaIds.split(","));
    Map<Long, JSONObject> employees = new LinkedHashMap<>();
    for (Object o : employees()) employees.put(((JSONObject) o).getLongValue("id"), (JSONObject) o);
    for (LocalDate day = LocalDate.parse(from); !day.isAfter(LocalDate.parse(to)); day = day.plusDays(1)) {
      for (long employeeId : employeeIds) {
        JSONObject employee = employees.get(employeeId);
        // A rest day or a cleared day has no shiftId, so getLongValue gives 0, no shift is found
        // and the day gives no result; an employee who is not a user gives none either.
        JSONObject shift = shifts.get(day(employeeId, day.toString()).getLongValue("shiftId"));
        if (employee == null || shift == null) continue;
        // Lateness follows the day of the month: the 7th gives 7 % 3 * 5 = 5 minutes, the 8th 10,
        // the 9th 0.
        int late = day.getDayOfMonth() % 3 * 5;
        for (Object o : lookups.get("attRegula")) {
          JSONObject regula = (JSONObject) o;
          if (wanted != null && !wanted.contains(regula.getString("id"))) continue;
          JSONObject r = new JSONObject(true);
          r.put("dutyDate", day.toString());
          r.put("empId", employeeId);
          r.put("empCode", employee.getString("code"));
          r.put("empName", employee.getString("desc"));
          r.put("shiftCode", shift.getString("code"));
          r.put("shiftDesc", shift.getString("desc"));
          r.put("shiftColor", shift.getString("color"));
          r.put("firstLogPt", shift.getString("reqLogPt1"));
          r.put("lastLogPt", shift.getString("reqLogPt2"));
          r.put("numLogPt", 2);
          r.put("logPoint1", shift.getString("reqLogPt1"));
          r.put("logPoint2", shift.getString("reqLogPt2"));
          // The first logged time is the required start plus the lateness: 09:00 on the 8th
          // becomes 09:10.
          r.put("actLogPoint1", LocalDateTime.of(day, java.time.LocalTime.parse(shift.getString("reqLogPt1")))
              .plusMinutes(late).format(DateTimeFormatter.ofPattern("HH:mm")));
          r.put("actLogPoint2", shift.getString("reqLogPt2"));
          r.put("attRegulaId", regula.getLongValue("id"));
          r.put("attRegulaCode", regula.getString("code"));
          r.put("attRegulaDesc", regula.getString("desc"));
          // Overtime is a double, so 90 saved minutes read as "Late 5 min, OT 90.0 min".
          String result = late == 0 ? "Normal" : "Late " + late + " min";
          double overtime = overtime(employeeId, day.toString());
          r.put("adjResultDesc", overtime > 0 ? result + ", OT " + overtime + " min" : result);
          results.add(r);
        }
      }
    }
    return results;
  }

  /** The overtime minutes the employee saved for that day. */
  private double overtime(long employeeId, String day) {
    double minutes = 0;
    for (JSONObject app : otApps.values()) {
      if (app.getLongValue("employeeId") == employeeId && day.equals(app.getString("startDate"))) {
        minutes += app.getDoubleValue("otMins");
      }
    }
    return minutes;
  }

  /**
   * Saves and submits an overtime application; refused (400, nothing saved) when its end is not
   * after its start or its minutes disagree with them.
   */
  private ServerStub.Reply saveOt(long employeeId, long id, JSONObject body) {
    // mainJson and attachJson arrive as JSON text inside the body and are parsed again here.
    JSONObject main = JSON.parseObject(body.getString("mainJson"));
    JSONObject reply = new JSONObject(true);
    // The requested id goes into the reply before the checks, so a refusal echoes it.
    reply.put("id", id);
    try {
      DateTimeFormatter format = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
      // A missing date or time makes the text "null null" and parsing throws, as does a missing
      // mainJson; the catch below turns either into a 400.
      LocalDateTime start = LocalDateTime.parse(main.getString("startDate") + " " + main.getString("startTime"), format);
      LocalDateTime end = LocalDateTime.parse(main.getString("endDate") + " " + main.getString("endTime"), format);
      long minutes = ChronoUnit.MINUTES.between(start, end);
      // From 18:00 to 19:30 is 90 minutes, so otMins must lie within 0.01 of 90; an end at or
      // before the start is refused.
      if (minutes <= 0 || Math.abs(minutes - main.getDoubleValue("otMins")) > 0.01) {
        reply.put("message", "The overtime must end after it starts, and its minutes must match");
        return new ServerStub.Reply(400, reply);
      }
    } catch (RuntimeException e) {
      reply.put("message", "The overtime's dates and times are required");
      return new ServerStub.Reply(400, reply);
    }
    // A positive id already saved is overwritten in place; any other id gets the next free one, so
    // the reply's id may differ from the one sent.
    if (id <= 0 || !otApps.containsKey(id)) id = nextOtId++;
    main.put("id", id);
    main.put("employeeId", employeeId);
    main.put("attachList", JSON.parseArray(body.getString("attachJson")));
    otApps.put(id, main);
    reply.put("id", id);
    reply.put("message", "Overtime application " + id + " submitted");
    return ServerStub.ok(reply);
  }

  /**
   * An employee's roster day: as set or cleared, else the seeded pattern (Monday to Friday the day
   * and evening shifts take turns by day and employee, weekends are rest days).
   */
  private JSONObject day(long employeeId, String date) {
    // Days written by addRoster or delRoster win, keyed employeeId/date.
    JSONObject day = days.get(employeeId + "/" + date);
    if (day != null) return day;
    // A pattern day is built fresh on each call and not stored, so changing it changes nothing;
    // setDays stores a clone instead.
    day = new JSONObject(true);
    LocalDate d = LocalDate.parse(date);
    if (d.getDayOfWeek().getValue() > 5) {
      day.put("restDay", true);
    } else {
      // Employee 101 on the 4th: (4 + 101) % 2 = 1, so shift 2, the evening shift; on the 5th it
      // is shift 1.
      day.put("shiftId", 1 + (d.getDayOfMonth() + employeeId) % 2);
    }
    return day;
  }

  /**
   * Every existing group gets the same fixed config with both leave types; only an unknown id
   * gives 404.
   */
  private ServerStub.Reply workGroupConfig(long id) {
    JSONObject group = workGroups.get(id);
    if (group == null) return ServerStub.error(404, "No such work group");
    JSONObject config = new JSONObject(true);
    config.put("displayLimit", "ALL");
    config.put("yesEditable", true);
    config.put("noEditable", true);
    config.put("leaveTypes", lookups.get("leaveType"));
    return data(config);
  }

  /** The employee's shift times of today's roster, the day shift's when none. */
  private ServerStub.Reply shiftTimes(long employeeId) {
    // A rest or cleared day today gives shiftId 0 and no shift, so the day shift's 09:00 to 18:00
    // is answered.
    JSONObject shift = shifts.get(day(employeeId, LocalDate.now().toString()).getLongValue("shiftId"));
    if (shift == null) shift = shifts.get(1L);
    JSONObject times = new JSONObject(true);
    times.put("startTime", shift.getString("reqLogPt1"));
    times.put("endTime", shift.getString("reqLogPt2"));
    return data(times);
  }

  /** Each employee of the work group: the totals asked for, then a cell per day with its records. */
  private ServerStub.Reply roster(long workGroupId, long workSiteId, String from, String to, String options) {
    JSONObject group = workGroups.get(workGroupId);
    if (group == null || from == null || to == null) return ServerStub.error(400, "A work group and dates are required");
    Map<Long, JSONObject> employees = new LinkedHashMap<>();
    for (Object o : employees()) employees.put(((JSONObject) o).getLongValue("id"), (JSONObject) o);
    // displayOptions is a comma list such as rd,leaveClose; an empty one matches no option, so no
    // totals are added.
    List<String> shown = Arrays.asList(options.split(","));
    LocalDate start = LocalDate.parse(from);
    LocalDate end = LocalDate.parse(to);
    JSONArray rows = new JSONArray();
    for (Long employeeId : group.getJSONArray("employees").toJavaList(Long.class)) {
      JSONArray cells = new JSONArray();
      // Totals come in this fixed order, ahead of the day cells in the same items array.
      for (String option : List.of("rd", "hol", "leave", "rdClose", "holClose", "leaveClose")) {
        if (!shown.contains(option)) continue;
        // A Close total counts from the first of January of the end date's year to the end date;
        // the others count over the range asked.
        LocalDate first = option.endsWith("Close") ? end.withDayOfYear(1) : start;
        if (option.startsWith("leave")) {
          for (Object type : lookups.get("leaveType")) {
            // Each leave option gives one total per leave type, annual then sick.
            cells.add(total(employeeId, option, count(employeeId, first, end, "leave", ((JSONObject) type).getLongValue("id"))));
          }
        } else {
          // rd options count rest days, hol options count holidays.
          cells.add(total(employeeId, option, count(employeeId, first, end, option.startsWith("rd") ? "restDay" : "holiday", 0)));
        }
      }
      for (LocalDate d = start; !d.isAfter(end); d = d.plusDays(1)) {
        JSONObject cell = new JSONObject(true);
        cell.put("title", d.toString());
        cell.put("id", employeeId);
        cell.put("items", records(employeeId, d.toString(), workSiteId));
        cells.add(cell);
      }
      JSONObject row = new JSONObject(true);
      // The row title is the employee's name, so each group member must be among the server's
      // users.
      row.put("title", employees.get(employeeId).getString("desc"));
      row.put("items", cells);
      rows.add(row);
    }
    return data(rows);
  }

  /**
   * The count goes out as text under status, with the option name as title.
   */
  private static JSONObject total(long employeeId, String option, int count) {
    JSONObject cell = new JSONObject(true);
    cell.put("title", option);
    cell.put("id", employeeId);
    cell.put("status", String.valueOf(count));
    return cell;
  }

  /** The days from first to end that are rest days, holidays or (of that type) leave. */
  private int count(long employeeId, LocalDate first, LocalDate end, String kind, long leaveTypeId) {
    int count = 0;
    for (LocalDate d = first; !d.isAfter(end); d = d.plusDays(1)) {
      // Leave counts each matching application, so two leaves of one type on one day count 2.
      if (kind.equals("leave")) {
        for (JSONObject leave : leaves.values()) {
          if (leave.getLongValue("empId") == employeeId && d.toString().equals(leave.getString("date"))
              && leave.getLongValue("leaveTypeId") == leaveTypeId) count++;
        }
      } else if (day(employeeId, d.toString()).getBooleanValue(kind)) {
        count++;
      }
    }
    return count;
  }

  /** The records of an employee's day: the shift (at that worksite, when one is named), rest day, holiday, leave. */
  private JSONArray records(long employeeId, String date, long workSiteId) {
    JSONObject day = day(employeeId, date);
    JSONArray records = new JSONArray();
    // Record types: 1 shift, 2 rest day, 3 holiday, 4 leave.
    JSONObject shift = shifts.get(day.getLongValue("shiftId"));
    if (shift != null) {
      // the shift's own worksite, hours and colour unless the day sets its own
      JSONObject set = new JSONObject(true);
      set.put("workSiteId", shift.getLongValue("workSiteId"));
      set.put("hoursOfWork", shift.getDoubleValue("hoursOfWork"));
      set.put("color", shift.getString("color"));
      // A day given a shift by addRoster always holds workSiteId and hoursOfWork, 0 and 0.0 when
      // the body lacked them, and those win; its colour wins only when one was sent.
      for (String key : List.of("workSiteId", "hoursOfWork", "color")) {
        if (day.get(key) != null) set.put(key, day.get(key));
      }
      long site = set.getLongValue("workSiteId");
      // With a worksite filter, a shift at another site is dropped: the record is still built
      // below but not added.
      if (workSiteId > 0 && workSiteId != site) shift = null;
      // Site 0 is read as row 0, the first worksite.
      JSONObject worksite = lookups.get("worksite").getJSONObject((int) Math.max(site, 1) - 1);
      JSONObject r = record(1, date);
      r.put("text", shift == null ? null : shift.getString("code"));
      r.put("displayText", shift == null ? null : shift.getString("desc"));
      r.put("backgroundColor", set.getString("color"));
      r.put("textColor", "#FFFFFF");
      r.put("shiftId", shift == null ? 0 : shift.getLongValue("id"));
      r.put("shiftCode", shift == null ? null : shift.getString("code"));
      r.put("shiftDesc", shift == null ? null : shift.getString("desc"));
      r.put("shiftColor", set.getString("color"));
      // Hours go out as text, such as 9.0.
      r.put("hoursOfWork", String.valueOf(set.getDoubleValue("hoursOfWork")));
      r.put("workSiteId", site);
      r.put("workSiteCode", worksite.getString("code"));
      r.put("workSiteName", worksite.getString("desc"));
      if (shift != null) records.add(r);
    }
    if (day.getBooleanValue("restDay")) records.add(record(2, date));
    if (day.getBooleanValue("holiday")) records.add(record(3, date));
    for (JSONObject leave : leaves.values()) {
      if (leave.getLongValue("empId") == employeeId && date.equals(leave.getString("date"))) {
        JSONObject r = record(4, date);
        // Only status Y shows as flag Y: the seeded leave does, and leave added through
        // addLeaveApp shows N.
        r.put("flag", "Y".equals(leave.getString("status")) ? "Y" : "N");
        r.put("text", leave.getString("leaveTypeCode"));
        r.put("docId", leave.getLongValue("leaveAppId"));
        r.put("docCode", leave.getString("leaveAppNo"));
        records.add(r);
      }
    }
    return records;
  }

  private static JSONObject record(int type, String date) {
    JSONObject r = new JSONObject(true);
    r.put("type", type);
    r.put("date", date);
    return r;
  }

  /** Sets the flags and, when one is named, the shift of each {empId, date} under "empDate". */
  private ServerStub.Reply setDays(JSONObject body) {
    for (Object o : body.getJSONArray("empDate")) {
      JSONObject empDate = (JSONObject) o;
      // A clone, so the stored or pattern day changes only at the put below; if a later entry
      // names an unknown shift, the entries before it stay saved.
      JSONObject day = (JSONObject) day(empDate.getLongValue("empId"), empDate.getString("date")).clone();
      if (body.containsKey("isRestDay")) day.put("restDay", body.getBooleanValue("isRestDay"));
      if (body.containsKey("isHoliday")) day.put("holiday", body.getBooleanValue("isHoliday"));
      if (body.containsKey("shiftId")) {
        // A shiftId key holding null gives null here, which no shift key matches, so it too is
        // refused.
        if (!shifts.containsKey(body.getLong("shiftId"))) return ServerStub.error(400, "No such shift");
        day.put("shiftId", body.getLongValue("shiftId"));
        // Absent worksite and hours fields become 0 and 0.0, which records() prefers over the
        // shift's own; an absent colour stays null, and the shift's colour shows.
        day.put("workSiteId", body.getLongValue("shiftWorkSiteId"));
        day.put("hoursOfWork", body.getDoubleValue("shiftHoursOfWork"));
        day.put("color", body.getString("shiftColor"));
      }
      days.put(empDate.getLongValue("empId") + "/" + empDate.getString("date"), day);
    }
    return data(true);
  }

  /** Clears the shift and flags of each {empId, date} under "empDate"; their leave stays. */
  private ServerStub.Reply clearDays(JSONObject body) {
    for (Object o : body.getJSONArray("empDate")) {
      JSONObject empDate = (JSONObject) o;
      // An empty day rather than a removal, so the day shows blank instead of falling back to the
      // weekday pattern.
      days.put(empDate.getLongValue("empId") + "/" + empDate.getString("date"), new JSONObject(true));
    }
    return data(true);
  }

  /** A leave of one day, as a leave application with one line; "RL" numbers tell it from other leave. */
  private JSONObject addLeave(JSONObject body, String status) {
    // An unknown leave type id leaves the type null and its code and description empty, but the
    // leave is still saved under a new id.
    JSONObject type = null;
    for (Object o : lookups.get("leaveType")) {
      if (((JSONObject) o).getLongValue("id") == body.getLongValue("leaveTypeId")) type = (JSONObject) o;
    }
    long id = nextLeaveId++;
    JSONObject leave = new JSONObject(true);
    leave.put("leaveAppId", id);
    // A five-digit RL number: id 3 gives RL00003, the prefix route() looks for in the code header.
    leave.put("leaveAppNo", String.format("RL%05d", id));
    leave.put("status", status);
    leave.put("empId", body.getLongValue("empId"));
    leave.put("date", body.getString("date"));
    leave.put("leaveTypeId", body.getLongValue("leaveTypeId"));
    leave.put("leaveTypeCode", type == null ? "" : type.getString("code"));
    leave.put("leaveTypeDesc", type == null ? "" : type.getString("desc"));
    leave.put("dateFrom", body.getString("date"));
    leave.put("dateTo", body.getString("date"));
    leave.put("days", body.getDoubleValue("days"));
    JSONObject line = new JSONObject(true);
    line.put("leaveTypeDesc", leave.getString("leaveTypeDesc"));
    line.put("period", body.getString("period"));
    line.put("startDate", body.getString("date"));
    line.put("endDate", body.getString("date"));
    // Times are copied as sent; the seeded leave sends none, so both are null there.
    line.put("startTime", body.getString("timeFrom"));
    line.put("endTime", body.getString("timeTo"));
    line.put("days", body.getDoubleValue("days"));
    line.put("entitleTypeUom", "d");
    line.put("filingDate", body.getString("date"));
    line.put("cancelStatus", "nil");
    leave.put("detail", List.of(line));
    leaves.put(id, leave);
    return leave;
  }
}
