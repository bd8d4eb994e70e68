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

final class AttendanceArea implements Area {
  private static final String AP = "jsf/rfws/attessp/attEsspPhone/1.0/";
  private static final String RP = "jsf/rfws/attessp/rosterPhone/1.0/";
  private static final String EP = "jsf/rfws/essp/esspPhone/1.0/";
  private static final String LOOKUP = "jsf/rfws/erp/lookup/";

  private final ServerStub server;
  private final Map<String, JSONArray> lookups = new LinkedHashMap<>();
  /** Shifts by id: code, desc, color, hoursOfWork, the log points. */
  private final Map<Long, JSONObject> shifts = new LinkedHashMap<>();
  /** Saved overtime applications by id. */
  private final Map<Long, JSONObject> otApps = new LinkedHashMap<>();
  private long nextOtId = 1;

  AttendanceArea(ServerStub server) {
    this.server = server;
    lookups.put("attRegula", rows(row(1, "STD", "Standard Regula"), row(2, "FLEX", "Flexible Regula")));
    JSONArray otTypes = rows(row(1, "WD", "Weekday Overtime"), row(2, "HD", "Holiday Overtime"));
    for (Object o : otTypes) {
      JSONObject type = (JSONObject) o;
      type.put("st_id", type.get("id"));
      type.put("st_code", type.get("code"));
      type.put("st_desc", type.get("desc"));
    }
    lookups.put("otType", otTypes);
    lookups.put("worksite", rows(row(1, "HQ", "Head Office"), row(2, "WH", "Warehouse")));
    shift(1, "D1", "Day Shift", "#4CAF50", "09:00", "18:00");
    shift(2, "N1", "Evening Shift", "#FF9800", "14:00", "23:00");
  }

  private void shift(long id, String code, String desc, String color, String from, String to) {
    JSONObject shift = row(id, code, desc);
    shift.put("color", color);
    shift.put("hoursOfWork", 9);
    shift.put("reqLogPt1", from);
    shift.put("reqLogPt2", to);
    shifts.put(id, shift);
  }

  private static JSONObject row(long id, String code, String desc) {
    JSONObject o = new JSONObject(true);
    o.put("id", id);
    o.put("code", code);
    o.put("desc", desc);
    return o;
  }

  private static JSONArray rows(JSONObject... rows) {
    return new JSONArray(new ArrayList<>(Arrays.asList(rows)));
  }

  @Override
  public ServerStub.Reply route(Request request) {
    String path = request.path;
    String name = path.substring(path.lastIndexOf('/') + 1);
    boolean lookup = path.startsWith(LOOKUP) && (lookups.containsKey(name) || name.equals("employee"));
    boolean ot = path.startsWith(EP) && "otApp".equals(request.headers.get("type"));
    if (!path.startsWith(AP) && !path.startsWith(RP) && !lookup && !ot) {
      return null;
    }
    if (request.uid == null) {
      return ServerStub.TOKEN_EXPIRED;
    }
    Map<String, String> q = request.query;
    if (lookup) {
      return lookup(name.equals("employee") ? employees() : lookups.get(name), q.getOrDefault("keyword", ""));
    }
    switch (name) {
      case "getEmpAttResult":
        return data(results(List.of(request.employeeId), q.get("dateFrom"), q.get("dateTo"), q.get("attRegulaIdStr")));
      case "getManAttResult":
        return data(results(employeeIds(request.headers.get("empId")), q.get("dateFrom"), q.get("dateTo"),
            q.get("attRegulaIdStr")));
      case "isDisplayOTType":
        return data(true);
      case "saveEsspTran":
        return saveOt(request.employeeId, parseLong(request.headers.get("id")), JSON.parseObject(request.body()));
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
      employees.add(row(user.getLongValue("employeeId"), user.getString("code"), user.getString("desc")));
    }
    return employees;
  }

  /** The employees named ("101,102"), or every employee when none. */
  private List<Long> employeeIds(String ids) {
    List<Long> list = new ArrayList<>();
    if (ids != null && !ids.trim().isEmpty()) {
      for (String id : ids.split(",")) list.add(parseLong(id));
    } else {
      for (Object o : employees()) list.add(((JSONObject) o).getLongValue("id"));
    }
    return list;
  }

  /**
   * One result per employee, working day and regula: the employee's shift of the day (day and
   * evening shifts take turns by day and employee), the times required and the times logged (a few
   * minutes late on some days), and overtime saved for that day.
   */
  private JSONArray results(List<Long> employeeIds, String from, String to, String regulaIds) {
    JSONArray results = new JSONArray();
    if (from == null || to == null) return results;
    List<String> wanted = regulaIds == null || regulaIds.isEmpty() ? null : Arrays.asList(regulaIds.split(","));
    Map<Long, JSONObject> employees = new LinkedHashMap<>();
    for (Object o : employees()) employees.put(((JSONObject) o).getLongValue("id"), (JSONObject) o);
    for (LocalDate day = LocalDate.parse(from); !day.isAfter(LocalDate.parse(to)); day = day.plusDays(1)) {
      if (day.getDayOfWeek().getValue() > 5) continue;
      for (long employeeId : employeeIds) {
        JSONObject employee = employees.get(employeeId);
        if (employee == null) continue;
        JSONObject shift = shifts.get(1 + (day.getDayOfMonth() + employeeId) % 2);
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
          r.put("actLogPoint1", LocalDateTime.of(day, java.time.LocalTime.parse(shift.getString("reqLogPt1")))
              .plusMinutes(late).format(DateTimeFormatter.ofPattern("HH:mm")));
          r.put("actLogPoint2", shift.getString("reqLogPt2"));
          r.put("attRegulaId", regula.getLongValue("id"));
          r.put("attRegulaCode", regula.getString("code"));
          r.put("attRegulaDesc", regula.getString("desc"));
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
    JSONObject main = JSON.parseObject(body.getString("mainJson"));
    JSONObject reply = new JSONObject(true);
    reply.put("id", id);
    try {
      DateTimeFormatter format = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
      LocalDateTime start = LocalDateTime.parse(main.getString("startDate") + " " + main.getString("startTime"), format);
      LocalDateTime end = LocalDateTime.parse(main.getString("endDate") + " " + main.getString("endTime"), format);
      long minutes = ChronoUnit.MINUTES.between(start, end);
      if (minutes <= 0 || Math.abs(minutes - main.getDoubleValue("otMins")) > 0.01) {
        reply.put("message", "The overtime must end after it starts, and its minutes must match");
        return new ServerStub.Reply(400, reply);
      }
    } catch (RuntimeException e) {
      reply.put("message", "The overtime's dates and times are required");
      return new ServerStub.Reply(400, reply);
    }
    if (id <= 0 || !otApps.containsKey(id)) id = nextOtId++;
    main.put("id", id);
    main.put("employeeId", employeeId);
    main.put("attachList", JSON.parseArray(body.getString("attachJson")));
    otApps.put(id, main);
    reply.put("id", id);
    reply.put("message", "Overtime application " + id + " submitted");
    return ServerStub.ok(reply);
  }
}
