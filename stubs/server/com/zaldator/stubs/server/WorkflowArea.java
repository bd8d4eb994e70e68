/*
 * Part of the stand-in for the app's ERP server: the workflow (bpm) endpoints. Each record walks
 * through its nodes; what a user does (pass, reject, reverse, approvers, comments, take back) moves
 * the record and writes its log, and the outstanding and history lists are computed from that.
 * A document's QR code (its code) finds its task for the data-capture list.
 */
package com.zaldator.stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

final class WorkflowArea implements Area {
  private static final String BPM = "jsf/rfws/bpm/";
  private static final Pattern ACTION = Pattern.compile(
      "(passAtvty|rejectAtvty|reverseToStart|passAtvtyWithTarget|reverseAtvty|retrieveAtvty)/(\\d+)");
  private static final Pattern APPROVER = Pattern.compile("(addApprover|assignApprover)/(\\d+)/(\\d+)");

  private final ServerStub server;
  private final Map<Long, Wf> records = new LinkedHashMap<>();

  private static final class Node {
    final String key;
    final String name;
    final Set<Long> approvers = new LinkedHashSet<>();
    boolean pass = true;
    boolean extend; // the next node is chosen among the later ones

    Node(String key, String name, Long... approvers) {
      this.key = key;
      this.name = name;
      this.approvers.addAll(Arrays.asList(approvers));
    }
  }

  private static final class Wf {
    long id;
    String module;
    String moduleName;
    String code;
    long creator;
    String summary;
    String desc;
    String date;
    String status = "Starting";
    final List<Node> nodes = new ArrayList<>();
    int current = 1;
    final JSONArray log = new JSONArray();
    final JSONObject fields = new JSONObject(true); // the form's editable values
    final JSONArray notes = new JSONArray(); // change notes
    final JSONArray attachments = new JSONArray();
  }

  WorkflowArea(ServerStub server) {
    this.server = server;
    LocalDate today = LocalDate.now();
    add(1001, "leaveapp", "Leave Application", "LV0001", 2, "Annual leave 3 days", today.minusDays(1),
        new Node("manager", "Manager approval", 1L), new Node("hr", "HR approval", 3L));
    attach(records.get(1001L), "roster.pdf", "Roster".getBytes(), "staff");
    attach(records.get(1001L), "note.txt", "Medical note".getBytes(), "staff");
    Wf claim = add(1002, "claim", "Expense Claim", "CL0001", 2, "Taxi fares", today.minusDays(3),
        new Node("manager", "Manager approval", 1L), new Node("hr", "HR approval", 3L),
        new Node("finance", "Finance approval", 1L));
    claim.nodes.get(1).pass = false;
    claim.nodes.get(1).extend = true;
    add(1003, "po", "Purchase Order", "PO0001", 1, "Office chairs", today.minusDays(2),
        new Node("check", "Budget check", 2L));
    add(1004, "leaveapp", "Leave Application", "LV0002", 3, "", today.minusDays(5),
        new Node("manager", "Manager approval", 2L));
    Wf ended = add(1005, "po", "Purchase Order", "PO0000", 1, "Printer paper", today.minusDays(20),
        new Node("check", "Budget check", 2L));
    act(ended, 2, "Pass", "");
    ended.status = "Ended";
    ended.current = 2;
  }

  private Wf add(long id, String module, String moduleName, String code, long creator, String summary,
      LocalDate date, Node... nodes) {
    Wf wf = new Wf();
    wf.id = id;
    wf.module = module;
    wf.moduleName = moduleName;
    wf.code = code;
    wf.creator = creator;
    wf.summary = summary;
    wf.desc = moduleName + " " + code;
    wf.date = date.toString();
    wf.nodes.add(new Node("start", "Start", creator));
    wf.nodes.addAll(Arrays.asList(nodes));
    wf.current = 0;
    act(wf, creator, "Submit", "");
    wf.current = 1;
    wf.fields.put("remark", "");
    wf.fields.put("days", 1);
    for (int i = 1; i <= 2; i++) {
      JSONObject note = new JSONObject(true);
      note.put("code", code + "-CN" + i);
      note.put("desc", "Change " + i + " of " + code);
      note.put("date", date.plusDays(i).toString());
      wf.notes.add(note);
    }
    records.put(id, wf);
    return wf;
  }

  @Override
  public ServerStub.Reply route(Request request) {
    if (!request.path.startsWith("jsf/rfws/")) return null;
    String path = request.path.substring("jsf/rfws/".length());
    boolean ours = path.startsWith("bpm/") || path.equals("mobileAppSetting/wsGetWorkflowSetup")
        || path.startsWith("attach/getAttach") || path.equals("moduleRight/check")
        || path.startsWith("entity/read/") || path.startsWith("entity/s/save/") || path.equals("search/search")
        || path.startsWith("changenote/") || path.startsWith("print/pdf/") || path.equals("attach/upload");
    if (!ours) return null;
    if (request.uid == null) return ServerStub.TOKEN_EXPIRED;
    long uid = request.uid;
    Map<String, String> q = request.query;
    if (path.equals("mobileAppSetting/wsGetWorkflowSetup")) {
      JSONObject o = new JSONObject();
      o.put("alertLimit", 3);
      o.put("alertLimitUnit", "month");
      return ServerStub.ok(o);
    }
    if (path.equals("moduleRight/check")) {
      JSONObject o = new JSONObject();
      o.put("visit", true);
      return ServerStub.ok(o);
    }
    if (path.equals("search/search")) return searchUsers(q);
    if (path.startsWith("attach/getAttach")) {
      Wf wf = document(q.get("module"), q.get("code"));
      return ServerStub.ok(wf == null ? new JSONArray() : wf.attachments);
    }
    if (path.equals("attach/upload")) {
      Wf wf = byHandle(q.get("handleId"));
      JSONObject body = JSON.parseObject(new String(request.bytes, StandardCharsets.UTF_8));
      byte[] content = body == null ? null : body.getBytes("content");
      if (wf == null || content == null || content.length == 0) return ServerStub.error(400, "No file");
      return ServerStub.ok(attach(wf, body.getString("fileName"), content, q.getOrDefault("author", "")));
    }
    if (path.startsWith("changenote/list/")) {
      String[] parts = path.split("/");
      Wf wf = document(parts[2], parts[3]);
      return wf == null ? ServerStub.error(404, "No such document") : ServerStub.ok(wf.notes);
    }
    if (path.equals("changenote/getChangenotePdf")) {
      for (Wf wf : records.values()) {
        for (Object note : wf.notes) {
          if (((JSONObject) note).getString("code").equals(q.get("changenoteCode"))) {
            return ServerStub.bytes(pdf(((JSONObject) note).getString("desc")), "application/pdf");
          }
        }
      }
      return ServerStub.error(404, "No such change note");
    }
    if (path.startsWith("print/pdf/")) {
      for (Wf wf : records.values()) {
        if (path.endsWith("/" + wf.module) && q.getOrDefault("id", "").equals(String.valueOf(documentId(wf)))) {
          return ServerStub.bytes(pdf(wf.desc + " " + wf.summary), "application/pdf").header("canPrint", "true");
        }
      }
      return ServerStub.error(404, "No such document");
    }
    if (path.startsWith("entity/read/") || path.startsWith("entity/s/save/")) {
      String module = path.substring(path.lastIndexOf('/') + 1);
      Wf wf = null;
      if (path.startsWith("entity/s/save/")) {
        JSONObject row = JSON.parseObject(new String(request.bytes, StandardCharsets.UTF_8))
            .getJSONObject(module).getJSONArray("values").getJSONObject(0);
        wf = records.get(row.getLongValue("id") + 1000);
        if (wf == null || !wf.module.equals(module)) return ServerStub.error(404, "No such document");
        for (String field : wf.fields.keySet()) {
          if (row.containsKey(field)) wf.fields.put(field, row.get(field));
        }
        return ServerStub.ok(documentId(wf));
      }
      for (Wf each : records.values()) {
        if (each.module.equals(module) && q.getOrDefault("id", "").equals(String.valueOf(documentId(each)))) wf = each;
      }
      return wf == null ? ServerStub.error(404, "No such document") : ServerStub.ok(entity(wf));
    }
    path = path.substring("bpm/".length());
    if (path.equals("task/filter")) {
      return list(q, uid, true);
    }
    if (path.equals("wfs/tracking")) {
      return list(q, uid, false);
    }
    if (path.startsWith("wfs/mobileFields/")) {
      Wf wf = record(path.substring("wfs/mobileFields/".length()));
      return wf == null ? ServerStub.error(404, "No such workflow") : ServerStub.ok(mobileFields(wf, uid));
    }
    if (path.equals("addTaskAttachLog")) {
      Wf wf = byHandle(q.get("handleId"));
      if (wf == null) return ServerStub.error(404, "No such task");
      act(wf, uid, "Add attachment", wf.attachments.getJSONObject(wf.attachments.size() - 1).getString("desc"));
      return ServerStub.ok(true);
    }
    if (path.startsWith("task/qrcode/")) {
      Wf wf = byQrCode(path.substring("task/qrcode/".length()));
      return wf == null ? ServerStub.error(404, "No task has this QR code") : ServerStub.ok(task(wf));
    }
    Wf wf = record(q.get("wfInstanceId"));
    if (path.equals("task/allowedAction")) {
      return wf == null ? ServerStub.error(404, "No such workflow") : allowed(wf, uid);
    }
    if (path.equals("task/retrieve")) {
      return wf == null ? ServerStub.error(404, "No such workflow") : ServerStub.ok(retrieveKey(wf, uid));
    }
    if (path.startsWith("loadWfLog/")) {
      wf = record(path.substring("loadWfLog/".length()));
      return wf == null ? ServerStub.error(404, "No such workflow") : ServerStub.ok(wf.log);
    }
    if (path.startsWith("addWfComment/")) {
      wf = record(path.substring("addWfComment/".length()));
      String comment = request.headers.get("comment");
      if (wf == null || comment == null || comment.isEmpty()) return ServerStub.error(400, "No comment");
      act(wf, uid, "Comment", java.net.URLDecoder.decode(comment, java.nio.charset.StandardCharsets.UTF_8));
      return ServerStub.ok(true);
    }
    Matcher m = APPROVER.matcher(path);
    if (m.matches()) {
      return approvers(record(m.group(2)), uid, m.group(1), m.group(3), q.get("user"));
    }
    m = ACTION.matcher(path);
    if (m.matches() && "PUT".equalsIgnoreCase(request.method)) {
      return action(record(m.group(2)), uid, m.group(1), request.headers.get("atvtyId"),
          request.headers.get("targetAtvtyKey"));
    }
    return ServerStub.error(404, "Not found");
  }

  private Wf record(String id) {
    try {
      return id == null ? null : records.get(Long.parseLong(id.trim()));
    } catch (NumberFormatException e) {
      return null;
    }
  }

  private static long documentId(Wf wf) {
    return wf.id - 1000;
  }

  private static String activityId(Wf wf) {
    return String.valueOf(wf.id * 10 + wf.current);
  }

  private boolean isOutstanding(Wf wf, long uid) {
    return "Starting".equals(wf.status) && wf.nodes.get(wf.current).approvers.contains(uid);
  }

  private boolean isHistory(Wf wf, long uid) {
    if (wf.creator == uid) return true;
    for (int i = 1; i < wf.log.size(); i++) {
      if (wf.log.getJSONObject(i).getJSONObject("user").getLongValue("id") == uid) return true;
    }
    return false;
  }

  private JSONObject user(long uid) {
    for (Object o : server.userList()) {
      if (((JSONObject) o).getLongValue("id") == uid) return (JSONObject) o;
    }
    return null;
  }

  private JSONObject row(Wf wf, long uid) {
    Node node = wf.nodes.get(Math.min(wf.current, wf.nodes.size() - 1));
    JSONObject o = new JSONObject(true);
    o.put("instanceId", wf.id);
    o.put("workflowId", wf.id);
    o.put("documentId", documentId(wf));
    o.put("beId", 1);
    o.put("handleId", wf.id * 10 + wf.current);
    o.put("module", wf.module);
    o.put("moduleName", wf.moduleName);
    o.put("viewCode", wf.module);
    o.put("documentCode", wf.code);
    o.put("activityName", node.name);
    o.put("activityKey", node.key);
    o.put("activityId", activityId(wf));
    o.put("createUserId", wf.creator);
    o.put("createUserDesc", user(wf.creator).getString("desc"));
    o.put("summary", wf.summary);
    o.put("desc", wf.desc);
    o.put("status", wf.status);
    o.put("createDate", wf.date);
    o.put("recordLink", "m18://" + wf.module + "?id=" + documentId(wf));
    o.put("retrieveAtvtyKey", "");
    return o;
  }

  private ServerStub.Reply list(Map<String, String> q, long uid, boolean outstanding) {
    String keyword = q.getOrDefault(outstanding ? "keyword" : "subject", "").toLowerCase();
    String from = q.getOrDefault(outstanding ? "dateFrom" : "from", "");
    String to = q.getOrDefault(outstanding ? "dateTo" : "to", "");
    String status = q.getOrDefault("status", "");
    String only = q.get("wfInstanceId");
    List<Wf> found = new ArrayList<>();
    for (Wf wf : records.values()) {
      if (only != null ? !only.equals(String.valueOf(wf.id))
          : !(outstanding ? isOutstanding(wf, uid) : isHistory(wf, uid))
          || !(wf.desc + " " + wf.summary).toLowerCase().contains(keyword)
          || !from.isEmpty() && wf.date.compareTo(from) < 0 || !to.isEmpty() && wf.date.compareTo(to) > 0
          || !status.isEmpty() && !status.equalsIgnoreCase(wf.status)) {
        continue;
      }
      found.add(wf);
    }
    Comparator<Wf> byDate = Comparator.comparing(wf -> wf.date);
    found.sort(q.getOrDefault(outstanding ? "sortBy" : "order", "").endsWith("asc") ? byDate : byDate.reversed());
    int size = Integer.parseInt(q.getOrDefault("size", "20"));
    int page = Integer.parseInt(q.getOrDefault("page", "0"));
    JSONObject o = new JSONObject(true);
    o.put("values", found.stream().skip((long) page * size).limit(size).map(wf -> row(wf, uid))
        .collect(Collectors.toCollection(JSONArray::new)));
    return ServerStub.ok(o);
  }

  private ServerStub.Reply allowed(Wf wf, long uid) {
    JSONArray list = new JSONArray();
    if (!isOutstanding(wf, uid)) return ServerStub.ok(list);
    Node node = wf.nodes.get(wf.current);
    JSONObject o = new JSONObject(true);
    o.put("activityId", activityId(wf));
    o.put("activityKey", node.key);
    o.put("activityName", node.name);
    o.put("showPass", node.pass);
    o.put("showReject", wf.current > 0);
    o.put("showReverseToCreator", wf.current > 1);
    o.put("showReverseToHere", wf.current > 1);
    o.put("showAddApprover", true);
    o.put("showAssignApprover", true);
    o.put("showComment", true);
    o.put("showInviteComment", true);
    o.put("showAddAttachment", true);
    JSONObject extend = new JSONObject(true);
    for (int i = wf.current + 1; node.extend && i < wf.nodes.size(); i++) {
      extend.put(wf.nodes.get(i).key, wf.nodes.get(i).name);
    }
    o.put("extendAction", extend);
    JSONObject previous = new JSONObject(true);
    for (int i = 1; i < wf.current; i++) {
      previous.put(wf.nodes.get(i).key, wf.nodes.get(i).name);
    }
    o.put("previousActivity", previous);
    list.add(o);
    return ServerStub.ok(list);
  }

  /** The node a user may take back: the one they passed last, while the next has not acted. */
  private String retrieveKey(Wf wf, long uid) {
    JSONObject last = wf.log.getJSONObject(wf.log.size() - 1);
    if ("Starting".equals(wf.status) && wf.current > 1 && "Pass".equals(last.getString("action"))
        && last.getJSONObject("user").getLongValue("id") == uid) {
      return last.getString("activityKey");
    }
    return "";
  }

  private int indexOf(Wf wf, String key) {
    for (int i = 0; i < wf.nodes.size(); i++) {
      if (wf.nodes.get(i).key.equals(key)) return i;
    }
    return -1;
  }

  private ServerStub.Reply action(Wf wf, long uid, String code, String activityId, String target) {
    if (wf == null) return ServerStub.error(404, "No such workflow");
    if (code.equals("retrieveAtvty")) {
      if (target == null || !target.equals(retrieveKey(wf, uid))) {
        return ServerStub.error(400, "The activity can no longer be taken back");
      }
      act(wf, uid, "Retrieve", "");
      wf.current = indexOf(wf, target);
      return ServerStub.ok(true);
    }
    if (!isOutstanding(wf, uid) || !activityId(wf).equals(activityId)) {
      return ServerStub.error(400, "This activity is not yours to act on");
    }
    Node node = wf.nodes.get(wf.current);
    int targetIndex = target == null ? -1 : indexOf(wf, target);
    switch (code) {
      case "passAtvty":
        if (!node.pass) return ServerStub.error(400, "Choose the next node");
        act(wf, uid, "Pass", "");
        wf.current++;
        break;
      case "passAtvtyWithTarget":
        if (targetIndex <= wf.current) return ServerStub.error(400, "No such next node");
        act(wf, uid, "Pass", "");
        wf.current = targetIndex;
        break;
      case "reverseAtvty":
        if (targetIndex < 1 || targetIndex >= wf.current) return ServerStub.error(400, "No such previous node");
        act(wf, uid, "Reverse", target);
        wf.current = targetIndex;
        break;
      case "reverseToStart":
        act(wf, uid, "Reverse to creator", "");
        wf.current = 0;
        break;
      default:
        act(wf, uid, "Reject", "");
        wf.status = "Rejected";
        return ServerStub.ok(true);
    }
    if (wf.current >= wf.nodes.size()) {
      wf.status = "Ended";
      wf.current = wf.nodes.size() - 1;
    }
    return ServerStub.ok(true);
  }

  private ServerStub.Reply approvers(Wf wf, long uid, String code, String activityId, String users) {
    if (wf == null || !isOutstanding(wf, uid) || !activityId(wf).equals(activityId)) {
      return ServerStub.error(400, "This activity is not yours to act on");
    }
    if (users == null || users.isEmpty()) return ServerStub.error(400, "No user");
    Set<Long> ids = new LinkedHashSet<>();
    for (String id : users.split(",")) {
      if (user(Long.parseLong(id.trim())) == null) return ServerStub.error(400, "No such user");
      ids.add(Long.parseLong(id.trim()));
    }
    Node node = wf.nodes.get(wf.current);
    if (code.equals("assignApprover")) node.approvers.clear();
    node.approvers.addAll(ids);
    act(wf, uid, code.equals("assignApprover") ? "Assign approver" : "Add approver",
        ids.stream().map(id -> user(id).getString("code")).collect(Collectors.joining(", ")));
    return ServerStub.ok(true);
  }

  private void act(Wf wf, long uid, String action, String comment) {
    Node node = wf.nodes.get(Math.min(wf.current, wf.nodes.size() - 1));
    JSONObject o = new JSONObject(true);
    o.put("user", user(uid));
    o.put("action", action);
    o.put("activityKey", node.key);
    o.put("activityName", node.name);
    o.put("comment", comment);
    o.put("logTime", LocalDate.now().toString());
    wf.log.add(o);
  }

  private Wf document(String module, String code) {
    for (Wf wf : records.values()) {
      if (wf.module.equals(module) && (wf.code.equals(code) || String.valueOf(documentId(wf)).equals(code))) return wf;
    }
    return null;
  }

  /** The record whose document code the QR code holds. */
  private Wf byQrCode(String qrCode) {
    for (Wf wf : records.values()) {
      if (wf.code.equals(qrCode)) return wf;
    }
    return null;
  }

  /** A record as the data-capture list shows it: its current node and state. */
  private JSONObject task(Wf wf) {
    JSONObject o = new JSONObject(true);
    o.put("wfInstanceId", wf.id);
    o.put("atvtyId", activityId(wf));
    o.put("module", wf.module);
    o.put("documentId", documentId(wf));
    o.put("moduleName", wf.moduleName);
    o.put("apvRecordCode", wf.code);
    o.put("desc", wf.desc);
    o.put("atvtyName", wf.nodes.get(wf.current).name);
    o.put("summary", wf.summary);
    o.put("creatorDesc", user(wf.creator).getString("desc"));
    o.put("insState", wf.status);
    return o;
  }

  private Wf byHandle(String handleId) {
    for (Wf wf : records.values()) {
      if (String.valueOf(wf.id * 10 + wf.current).equals(handleId)) return wf;
    }
    return null;
  }

  private long attach(Wf wf, String name, byte[] content, String author) {
    JSONObject o = new JSONObject(true);
    long id = wf.id * 100 + wf.attachments.size() + 1;
    o.put("id", id);
    o.put("code", name);
    o.put("desc", name);
    o.put("fileSize", content.length);
    o.put("author", author);
    o.put("createDate", LocalDate.now().toString());
    wf.attachments.add(o);
    return id;
  }

  /** The record as it is saved: its main table, named after the module, with one row. */
  private JSONObject entity(Wf wf) {
    JSONObject row = new JSONObject(true);
    row.put("id", documentId(wf));
    row.put("code", wf.code);
    row.putAll(wf.fields);
    JSONObject table = new JSONObject(true);
    table.put("values", new JSONArray(java.util.Collections.singletonList(row)));
    JSONObject o = new JSONObject(true);
    o.put(wf.module, table);
    return o;
  }

  /** The form of the record: its remark editable (and required) for the user whose turn it is. */
  private JSONObject mobileFields(Wf wf, long uid) {
    JSONArray fields = new JSONArray();
    fields.add(field(wf.module + ".remark", "Remark", "varchar", "textfield", wf.fields.get("remark"),
        isOutstanding(wf, uid)));
    fields.add(field(wf.module + ".days", "Days", "integer", "textfield", wf.fields.get("days"), false));
    JSONObject o = new JSONObject(true);
    o.put("fields", fields);
    o.put("sectionDesc", wf.desc);
    return o;
  }

  private static JSONObject field(String name, String label, String type, String displayAs, Object value,
      boolean editable) {
    JSONObject o = new JSONObject(true);
    o.put("fieldName", name);
    o.put("fieldLabel", label);
    o.put("fieldType", type);
    o.put("displayAs", displayAs);
    o.put("lookupType", "");
    o.put("fieldRight", editable ? 0 : 1);
    o.put("edit", editable);
    o.put("fieldRequired", editable);
    o.put("fieldValue", value);
    return o;
  }

  /** The users whose code or name holds the text, a page of rows, the "id=unequal=" one left out. */
  private ServerStub.Reply searchUsers(Map<String, String> q) {
    if (!"user".equals(q.get("stSearch"))) return ServerStub.error(404, "Not found");
    String text = q.getOrDefault("quickSearchStr", "").toLowerCase();
    String conds = q.getOrDefault("conds", "");
    String excluded = conds.startsWith("id=unequal=") ? conds.substring("id=unequal=".length()) : "";
    int start = Integer.parseInt(q.getOrDefault("startRow", "1"));
    int end = Integer.parseInt(q.getOrDefault("endRow", "20"));
    JSONArray values = new JSONArray();
    int row = 0;
    for (Object o : server.userList()) {
      JSONObject user = (JSONObject) o;
      if (user.getString("id").equals(excluded)
          || !(user.getString("code") + " " + user.getString("desc")).toLowerCase().contains(text)) {
        continue;
      }
      row++;
      if (row >= start && row <= end) values.add(user);
    }
    JSONObject desc = new JSONObject(true);
    desc.put("code", "Code");
    desc.put("desc", "Name");
    JSONObject o = new JSONObject(true);
    o.put("values", values);
    o.put("formatFieldDesc", desc);
    return ServerStub.ok(o);
  }

  /** A one-page PDF that shows the text. */
  static byte[] pdf(String text) {
    String stream = "BT /F1 12 Tf 20 60 Td (" + text.replaceAll("[()\\\\]", "") + ") Tj ET";
    String[] objects = {
        "<< /Type /Catalog /Pages 2 0 R >>",
        "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
        "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 300 100] /Contents 4 0 R"
            + " /Resources << /Font << /F1 5 0 R >> >> >>",
        "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
        "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
    StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
    List<Integer> offsets = new ArrayList<>();
    for (int i = 0; i < objects.length; i++) {
      offsets.add(pdf.length());
      pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
    }
    int xref = pdf.length();
    pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
    for (int offset : offsets) pdf.append(String.format("%010d 00000 n \n", offset));
    pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
        .append(xref).append("\n%%EOF\n");
    return pdf.toString().getBytes(StandardCharsets.US_ASCII);
  }
}
