/*
 * Part of the stand-in for the app's ERP server: the schedule. Rights of the three schedule
 * screens (moduleRight/check, from the user's modules), event types, events of users by range and
 * type, the event form's settings, templates, the attendee and event-type lookups, and the events
 * themselves (read, save, delete). Seeded with three types, two templates and events around the
 * day the server starts (the training with file 1 attached); times are kept in UTC and computed
 * from each event's date, time and zone.
 */
package com.zaldator.stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class ScheduleArea implements Area {
  private static final DateTimeFormatter UTC = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
  private final ServerStub server;
  private final JSONArray types = new JSONArray();
  private final Map<Long, JSONObject> templates = new LinkedHashMap<>();
  /** Events by id: the main record with "attendees", a list of user ids. */
  private final Map<Long, JSONObject> events = new LinkedHashMap<>();
  private final String zone = ZoneId.systemDefault().getId();
  private long nextId = 100;

  ScheduleArea(ServerStub server) {
    this.server = server;
    types.add(type(1, "MTG", "Meeting", "#1E88E5", false));
    types.add(type(2, "TRN", "Training", "#43A047", false));
    types.add(type(3, "TRV", "Business Trip", "#FB8C00", true));
    LocalDate today = LocalDate.now();
    event(1, "Team meeting", today, "10:00", today, "11:00", null, 1, 2);
    event(2, "Product training", today.plusDays(1), "09:00", today.plusDays(2), "17:00", null, 2).put("attachment", 1);
    event(0, "Annual leave", today.plusDays(3), "09:00", today.plusDays(3), "18:00", "leaveApp", 2);
    event(3, "Visit to Shenzhen", today, "08:00", today, "20:00", null, 1);
    template(71, "WKLY", "Weekly meeting", 1, "09:00", "10:00", false);
    template(72, "TRAIN", "Whole-day training", 2, "09:00", "18:00", true);
  }

  private static JSONObject type(long id, String code, String desc, String color, boolean zones) {
    JSONObject t = new JSONObject(true);
    t.put("id", id);
    t.put("code", code);
    t.put("description", desc);
    t.put("defColor", color);
    t.put("timeZoneRequired", zones);
    return t;
  }

  private JSONObject event(long typeId, String desc, LocalDate start, String startTime, LocalDate end, String endTime,
      String hcmType, long... attendees) {
    JSONObject e = new JSONObject(true);
    e.put("schEventTypeId", typeId);
    e.put("desc", desc);
    e.put("allDayEvent", false);
    e.put("startDate", start.toString());
    e.put("startTime", startTime);
    e.put("endDate", end.toString());
    e.put("endTime", endTime);
    e.put("sdTimeZone", zone);
    e.put("edTimeZone", zone);
    e.put("color", typeId == 0 ? "#E53935" : type(typeId).getString("defColor"));
    e.put("status", "N");
    e.put("createUid", attendees[0]);
    e.put("hcmEventTypeCode", hcmType);
    JSONArray ids = new JSONArray();
    for (long uid : attendees) ids.add(uid);
    e.put("attendees", ids);
    store(e);
    return e;
  }

  private void template(long id, String code, String desc, long typeId, String startTime, String endTime, boolean allDay) {
    JSONObject t = new JSONObject(true);
    t.put("id", id);
    t.put("tpCode", code);
    t.put("tpDesc", desc);
    JSONObject main = new JSONObject(true);
    main.put("startTime", startTime);
    main.put("endTime", endTime);
    main.put("allDayEvent", allDay);
    main.put("startDate", ""); // the form's dates take their place
    main.put("endDate", "");
    t.put("jsonMain", main);
    t.put("jsonFooter", JSON.parseArray("[{\"attandeeUid\":1},{\"attandeeUid\":2}]"));
    JSONObject remark = new JSONObject(true);
    remark.put("schevent.desc", desc);
    remark.put("schevent.schEventTypeId", JSON.parseObject("{\"id\":" + typeId + "}"));
    remark.put("schevent.color", type(typeId).getString("defColor").substring(1));
    t.put("jsonRemark", remark);
    templates.put(id, t);
  }

  private JSONObject type(long id) {
    for (Object o : types) {
      if (((JSONObject) o).getLongValue("id") == id) return (JSONObject) o;
    }
    return null;
  }

  /** Keeps the record under its id (a new one gets the next), with its UTC times worked out. */
  private long store(JSONObject e) {
    long id = e.getLongValue("id") > 0 ? e.getLongValue("id") : nextId++;
    e.put("id", id);
    if (e.getString("code") == null || e.getString("code").isEmpty()) e.put("code", String.format(Locale.ROOT, "EV%04d", id));
    boolean allDay = e.getBooleanValue("allDayEvent");
    e.put("startDateUTC", utc(e.getString("startDate"), allDay ? "00:00" : e.getString("startTime"), e.getString("sdTimeZone")));
    e.put("endDateUTC", utc(e.getString("endDate"), allDay ? "23:59" : e.getString("endTime"), e.getString("edTimeZone")));
    events.put(id, e);
    return id;
  }

  private String utc(String date, String time, String eventZone) {
    LocalDateTime local = date.length() > 10
        ? LocalDateTime.of(LocalDate.parse(date.substring(0, 10)), LocalTime.parse(date.substring(11, 16)))
        : LocalDateTime.of(LocalDate.parse(date), LocalTime.parse(time == null || time.isEmpty() ? "00:00" : time));
    ZoneId id = ZoneId.of(eventZone == null || eventZone.isEmpty() ? zone : eventZone);
    return local.atZone(id).withZoneSameInstant(ZoneOffset.UTC).format(UTC);
  }

  @Override
  public ServerStub.Reply route(Request request) {
    String path = request.path;
    boolean ours = path.startsWith("jsf/rfws/schedule/")
        || path.equals("jsf/rfws/moduleRight/check") && request.query.getOrDefault("type", "").matches(
            "M18ModuleRight(Calendar|SharedSchedule|scheduleEvent)")
        || path.equals("jsf/rfws/erp/templates") && "schEvent".equals(request.query.get("category"))
        || path.equals("jsf/rfws/erp/lookup/schEventUser") || path.equals("jsf/rfws/erp/lookup/schEventType")
        || path.startsWith("jsf/rfws/wms/search/schEvent");
    if (!ours) return null;
    if (request.uid == null) return ServerStub.TOKEN_EXPIRED;
    long uid = request.uid;
    Map<String, String> q = request.query;
    switch (path) {
      case "jsf/rfws/moduleRight/check":
        return ServerStub.ok(right(uid, q.get("type")));
      case "jsf/rfws/erp/templates": {
        JSONObject values = new JSONObject(true);
        values.put("values", new JSONArray(new ArrayList<>(templates.values())));
        return ServerStub.ok(values);
      }
      case "jsf/rfws/erp/lookup/schEventUser":
        return ServerStub.ok(values(rows(server.userList(), "desc"), q.getOrDefault("keyword", "")));
      case "jsf/rfws/erp/lookup/schEventType":
        return ServerStub.ok(values(rows(types, "description"), q.getOrDefault("keyword", "")));
      case "jsf/rfws/schedule/eventTypes":
        return ServerStub.ok(result(types));
      case "jsf/rfws/schedule/myEvents":
        return ServerStub.ok(result(events(String.valueOf(uid), q)));
      case "jsf/rfws/schedule/sharedEvents":
        return ServerStub.ok(result(events(q.getOrDefault("uids", ""), q)));
      case "jsf/rfws/schedule/appSetting":
        return ServerStub.ok(appSetting());
      case "jsf/rfws/schedule/template": {
        JSONObject t = templates.get(Long.valueOf(q.getOrDefault("id", "0")));
        return t == null ? ServerStub.error(404, "No such template") : ServerStub.ok(t);
      }
      case "jsf/rfws/schedule/attendees": {
        List<String> uids = Arrays.asList(q.getOrDefault("uids", "").split(","));
        JSONArray users = new JSONArray();
        for (Object o : server.userList()) {
          if (uids.contains(((JSONObject) o).getString("id"))) users.add(o);
        }
        return ServerStub.ok(lookupValues(rows(users, "desc")));
      }
      case "jsf/rfws/schedule/event":
        return event(request, uid);
      default:
        JSONObject type = type(Long.parseLong(q.getOrDefault("conds", "id=equal=0").replaceAll(".*=", "")));
        JSONArray found = new JSONArray();
        if (type != null) found.add(type);
        return ServerStub.ok(lookupValues(rows(found, "description")));
    }
  }

  /** Calendar and shared schedule are seen by users granted "schedule" and "sharedSchedule"; events are kept by "scheduleEvent" users. */
  private JSONObject right(long uid, String type) {
    JSONObject right = new JSONObject(true);
    boolean events = server.isGranted(uid, "scheduleEvent");
    boolean manager = server.isGranted(uid, "sharedSchedule");
    right.put("visit", type.endsWith("Calendar") ? server.isGranted(uid, "schedule") : type.endsWith("SharedSchedule") ? manager : events);
    right.put("saveNew", events);
    right.put("save", events);
    right.put("saveInProgress", events);
    right.put("saveOther", events && manager);
    right.put("deleteOther", events && manager);
    right.put("saveApv", manager);
    right.put("deleteApv", manager);
    return right;
  }

  /** Events of any of those users (all users when none) that overlap the UTC range, of the type code when given. */
  private JSONArray events(String uids, Map<String, String> q) {
    List<String> wanted = uids.isEmpty() ? null : Arrays.asList(uids.split(","));
    String from = q.getOrDefault("startDate", "");
    String to = q.getOrDefault("endDate", "9999");
    String typeCode = q.getOrDefault("typeCode", "");
    JSONArray list = new JSONArray();
    for (JSONObject e : events.values()) {
      boolean attends = wanted == null;
      for (Object uid : e.getJSONArray("attendees")) attends |= wanted != null && wanted.contains(String.valueOf(uid));
      JSONObject type = type(e.getLongValue("schEventTypeId"));
      if (!attends || e.getString("startDateUTC").compareTo(to) > 0 || e.getString("endDateUTC").compareTo(from) < 0
          || !typeCode.isEmpty() && (type == null || !typeCode.equals(type.getString("code")))) {
        continue;
      }
      JSONObject row = new JSONObject(true);
      for (String key : new String[] {"id", "code", "desc", "color", "hcmEventTypeCode", "startDateUTC", "endDateUTC",
          "sdTimeZone", "edTimeZone"}) {
        row.put(key, e.get(key));
      }
      row.put("typeCode", type == null ? "" : type.getString("code"));
      list.add(row);
    }
    return list;
  }

  private ServerStub.Reply event(Request request, long uid) {
    long id = Long.parseLong(request.query.getOrDefault("id", "0"));
    if (request.method.equals("DELETE")) {
      return events.remove(id) == null ? ServerStub.error(404, "No such event") : ServerStub.ok(true);
    }
    if (request.method.equals("POST")) {
      JSONObject body = JSON.parseObject(request.body());
      JSONObject main = body.getJSONObject("schevent").getJSONArray("values").getJSONObject(0);
      if (main.getLongValue("id") > 0 && !events.containsKey(main.getLongValue("id"))) {
        return ServerStub.error(404, "No such event");
      }
      if (main.getLongValue("schEventTypeId") <= 0) return ServerStub.error(400, "The event type is empty");
      JSONArray attendees = new JSONArray();
      for (Object row : body.getJSONObject("scheventatt").getJSONArray("values")) {
        attendees.add(((JSONObject) row).getLongValue("attandeeUid"));
      }
      main.put("attendees", attendees);
      if (main.getLongValue("createUid") == 0) main.put("createUid", uid);
      JSONObject reply = new JSONObject(true);
      reply.put("id", store(main));
      return ServerStub.ok(reply);
    }
    JSONObject main;
    JSONArray attendees = new JSONArray();
    if (id == 0) {
      main = new JSONObject(true);
      main.put("code", "");
      main.put("desc", "");
      main.put("schEventTypeId", 0);
      main.put("allDayEvent", false);
      main.put("startDate", LocalDate.now().toString());
      main.put("startTime", "09:00");
      main.put("endDate", LocalDate.now().toString());
      main.put("endTime", "10:00");
      main.put("sdTimeZone", zone);
      main.put("edTimeZone", zone);
      main.put("color", "");
      main.put("attachment", 0);
      main.put("status", "N");
      main.put("createUid", uid);
    } else if (events.containsKey(id)) {
      main = (JSONObject) events.get(id).clone();
      for (Object att : main.getJSONArray("attendees")) {
        JSONObject row = new JSONObject(true);
        row.put("attandeeUid", att);
        attendees.add(row);
      }
      main.remove("attendees");
    } else {
      return ServerStub.error(404, "No such event");
    }
    JSONObject record = new JSONObject(true);
    record.put("schevent", table(main));
    record.put("scheventatt", new JSONObject(Map.of("values", attendees)));
    return ServerStub.ok(record);
  }

  private static JSONObject table(JSONObject row) {
    JSONArray values = new JSONArray();
    values.add(row);
    JSONObject table = new JSONObject(true);
    table.put("values", values);
    return table;
  }

  /** The event form's fields; the start and end dates are joined with their times. */
  private static JSONObject appSetting() {
    JSONArray footers = new JSONArray();
    footers.add(footer("schevent.code", "Code", "textfield", "varchar", "", 1));
    footers.add(footer("schevent.desc", "Description", "textfield", "varchar", "", 0));
    footers.add(footer("schevent.schEventTypeId", "Event Type", "lookup", "bigint", "schEventType", 0));
    footers.add(footer("schevent.allDayEvent", "All Day", "checkbox", "boolean", "", 0));
    footers.add(footer("schevent.startDate", "Start Date", "date", "datetime", "date", 0));
    footers.add(footer("schevent.startTime", "Start Time", "textfield", "varchar", "time", 0));
    footers.add(footer("schevent.endDate", "End Date", "date", "datetime", "date", 0));
    footers.add(footer("schevent.endTime", "End Time", "textfield", "varchar", "time", 0));
    footers.add(footer("schevent.sdTimeZone", "Start Time Zone", "textfield", "varchar", "", 0));
    footers.add(footer("schevent.edTimeZone", "End Time Zone", "textfield", "varchar", "", 0));
    footers.add(footer("schevent.color", "Colour", "textfield", "varchar", "color", 0));
    footers.add(footer("schevent.attachment", "Attachment", "file", "bigint", "fileId", 0));
    JSONObject header = new JSONObject(true);
    header.put("templateId", 0);
    JSONObject data = new JSONObject(true);
    data.put("header", header);
    data.put("footer", footers);
    JSONObject reply = new JSONObject(true);
    reply.put("code", "0");
    reply.put("data", data);
    return reply;
  }

  private static JSONObject footer(String field, String label, String displayAs, String fieldType, String lookupType,
      int fieldRight) {
    JSONObject f = new JSONObject(true);
    f.put("fieldName", field);
    f.put("fieldLabel", label);
    f.put("displayAs", displayAs);
    f.put("fieldType", fieldType);
    f.put("lookupType", lookupType);
    f.put("fieldRight", fieldRight);
    f.put("edit", fieldRight == 0);
    // the most characters a text field takes (none when 0)
    if (fieldType.equals("varchar")) f.put("fieldWidth", 200);
    return f;
  }

  /** id, code and desc of each row, desc taken from that key. */
  private static JSONArray rows(JSONArray source, String descKey) {
    JSONArray rows = new JSONArray();
    for (Object o : source) {
      JSONObject s = (JSONObject) o;
      JSONObject r = new JSONObject(true);
      r.put("id", s.getLongValue("id"));
      r.put("code", s.getString("code"));
      r.put("desc", s.getString(descKey));
      rows.add(r);
    }
    return rows;
  }

  private static JSONObject values(JSONArray rows, String keyword) {
    JSONArray values = new JSONArray();
    for (Object o : rows) {
      JSONObject r = (JSONObject) o;
      if ((r.getString("code") + " " + r.getString("desc")).toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT))) {
        values.add(r);
      }
    }
    JSONObject reply = new JSONObject(true);
    reply.put("values", values);
    return reply;
  }

  /** Rows as a lookup result gives them: {"values": [{keyId, stCode, stDesc}], "formatFieldDesc": {}}. */
  private static JSONObject lookupValues(JSONArray rows) {
    JSONArray values = new JSONArray();
    for (Object o : rows) {
      JSONObject r = (JSONObject) o;
      JSONObject v = new JSONObject(true);
      v.put("keyId", r.getLongValue("id"));
      v.put("stId", r.getLongValue("id"));
      v.put("stCode", r.getString("code"));
      v.put("stDesc", r.getString("desc"));
      values.add(v);
    }
    JSONObject fieldDesc = new JSONObject(true);
    fieldDesc.put("stCode", "Code");
    fieldDesc.put("stDesc", "Name");
    JSONObject reply = new JSONObject(true);
    reply.put("values", values);
    reply.put("formatFieldDesc", fieldDesc);
    return reply;
  }

  private static JSONObject result(JSONArray list) {
    JSONObject reply = new JSONObject(true);
    reply.put("result", list);
    return reply;
  }
}
