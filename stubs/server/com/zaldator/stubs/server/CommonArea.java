/*
 * Part of the stand-in for the app's ERP server: announcements ("notice") and alerts. Each list
 * is seeded; every user has their own read state (read back after notice|alert/read and readAll)
 * and may delete their read alerts (alert/deleteRead). Lists take ?read=0|1 to give only the
 * unread or the read ones. An item's page is served at notice|alert/content?id=.
 * Dashboards: a seeded list of 22 (dashboard/list, searched by keyword, from an offset); opening
 * one (dashboard/get) starts a context in which its widgets' charts are read (dashboard/chart,
 * values computed from the dashboard and the widget) and which dashboard/refreshContext keeps;
 * the download rights of each dashboard (dashboard/rights) decide its exports (dashboard/export,
 * kept for dashboard/downloadExport?lrKey=).
 * Documents: a seeded list (dms/list), one with a password; dms/fetchFile checks it and answers a
 * download address with a key (dms/download?key=, which needs no token).
 */
package com.zaldator.stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Serves announcements, alerts, dashboards and document downloads from state held in memory,
 * answering null for endpoints outside its four prefixes so ServerStub can ask the next area. Only
 * dms/download is served before the token check, since the key it takes is what grants the file.
 * Read and deleted marks are strings of uid, kind and id, which keeps each user's marks apart
 * while the seeded items are shared. Dashboard contexts, exports and download keys are only ever
 * added to, so a context or key once handed out keeps working.
 */
public final class CommonArea implements Area {
  private final ServerStub server;
  /** kind ("notice" | "alert") -> id -> the item as seeded. */
  private final Map<String, Map<Long, JSONObject>> items = new HashMap<>();
  /** "uid kind id" of the items read, and of the alerts deleted. */
  private final Set<String> read = new HashSet<>();
  private final Set<String> deleted = new HashSet<>();

  /**
   * Names of dashboards 1 to 3; later ids are named Report n.
   */
  private static final String[] DASHBOARDS = {"Sales overview", "Stock levels", "Cash flow"};
  /**
   * Widget key and name, the same for every dashboard; the key's length sets the chart values.
   */
  private static final String[][] WIDGETS = {{"sales", "Sales by month"}, {"cost", "Cost by month"}, {"margin", "Margin"}};
  /**
   * Context ids handed out by dashboard/get.
   */
  private final Set<Long> contexts = new HashSet<>();
  /**
   * Exported files keyed id.type, such as 1.pdf, the lrKey that downloadExport takes.
   */
  private final Map<String, byte[]> exports = new HashMap<>();
  /** id -> {title, extension, password ("" for none), content}. */
  private final Map<String, String[]> documents = new LinkedHashMap<>();
  /**
   * Download key to document id, filled by dms/fetchFile.
   */
  private final Map<String, String> downloadKeys = new HashMap<>();

  CommonArea(ServerStub server) {
    this.server = server;
    notice(1, "HR-001", "Office closed on Friday", "2026-12-01 09:00", "#C62828");
    notice(2, "IT-014", "New expense policy", "2026-12-08 14:30", "#1565C0");
    notice(3, "ADM-007", "Fire drill next week", "2026-12-10 10:15", "");
    // createDate is epoch milliseconds, unlike the notices' formatted publishTime.
    alert(11, "Leave application L-1001 approved", 1796536000000L);
    alert(12, "Claim C-2002 waits for your approval", 1796636000000L);
    alert(13, "Password expires in 7 days", 1796736000000L);
    documents.put("D1", new String[]{"Staff handbook", "pdf", "", "%PDF-1.4\n% Staff handbook\n"});
    // Only D2 has a password, so only D2 is listed with needPassword true.
    documents.put("D2", new String[]{"Salary scale", "xlsx", "hr2026", "Grade,Salary\nA,30000\n"});
    documents.put("D3", new String[]{"Holiday calendar.pdf", ".pdf", "", "%PDF-1.4\n% Holidays\n"});
  }

  private void notice(long id, String code, String title, String publishTime, String color) {
    JSONObject o = item("notice", id, "id", title);
    o.put("code", code);
    o.put("publishTime", publishTime);
    o.put("color", color);
  }

  private void alert(long id, String title, long createDate) {
    item("alert", id, "alertId", title).put("createDate", createDate);
  }

  /**
   * Items are kept per kind in insertion order, the order list gives them in; the url points at
   * this area's content endpoint.
   */
  private JSONObject item(String kind, long id, String idKey, String title) {
    JSONObject o = new JSONObject(true);
    o.put(idKey, id);
    o.put("title", title);
    o.put("url", server.url() + "jsf/rfws/root/" + kind + "/content?id=" + id);
    items.computeIfAbsent(kind, k -> new LinkedHashMap<>()).put(id, o);
    return o;
  }

  @Override
  public ServerStub.Reply route(Request request) {
    String endpoint = request.endpoint;
    // && binds tighter than ||: the request is claimed only when the endpoint is present and
    // starts with one of the four prefixes.
    if (endpoint == null || !endpoint.startsWith("notice/") && !endpoint.startsWith("alert/")
        && !endpoint.startsWith("dashboard/") && !endpoint.startsWith("dms/")) {
      return null;
    }
    // Served before the token check: the key from fetchFile is all it needs, and a key can be used
    // any number of times.
    if (request.is("GET", "dms/download")) {
      String id = downloadKeys.get(request.query.getOrDefault("key", ""));
      return id == null ? ServerStub.error(404, "No such download")
          : ServerStub.bytes(documents.get(id)[3].getBytes(StandardCharsets.UTF_8), "application/octet-stream");
    }
    if (request.uid == null) {
      return ServerStub.TOKEN_EXPIRED;
    }
    if (endpoint.startsWith("dashboard/")) {
      return dashboard(request, endpoint.substring("dashboard/".length()));
    }
    if (request.is("GET", "dms/list")) {
      JSONArray list = new JSONArray();
      for (Map.Entry<String, String[]> document : documents.entrySet()) {
        JSONObject o = new JSONObject(true);
        o.put("id", document.getKey());
        o.put("title", document.getValue()[0]);
        o.put("extension", document.getValue()[1]);
        // needPassword goes out as the text true or false.
        o.put("needPassword", String.valueOf(!document.getValue()[2].isEmpty()));
        list.add(o);
      }
      return ServerStub.ok(list);
    }
    if (request.is("POST", "dms/fetchFile")) {
      String[] document = documents.get(request.query.getOrDefault("id", ""));
      if (document == null) {
        return ServerStub.error(404, "No such document");
      }
      // A document without a password stores an empty one, which matches the default when none is
      // sent.
      if (!document[2].equals(request.query.getOrDefault("password", ""))) {
        return ServerStub.error(403, "Wrong password");
      }
      // The key is the hex form of a random double's bits.
      String key = Long.toHexString(Double.doubleToLongBits(Math.random()));
      downloadKeys.put(key, request.query.get("id"));
      JSONObject result = new JSONObject();
      result.put("downloadUrl", server.url() + "jsf/rfws/root/dms/download?key=" + key);
      return ServerStub.ok(result);
    }
    // alert/deleteRead splits into kind alert and action deleteRead.
    String kind = endpoint.substring(0, endpoint.indexOf('/'));
    String action = endpoint.substring(kind.length() + 1);
    String user = request.uid + " " + kind + " ";
    if (action.equals("list") && request.method.equals("GET")) {
      String filter = request.query.get("read");
      JSONArray list = new JSONArray();
      for (JSONObject item : items.get(kind).values()) {
        long id = id(item);
        int mobileRead = read.contains(user + id) ? 1 : 0;
        // Deleted alerts never show; read=1 keeps read items, read=0 unread ones, and any other
        // value keeps none.
        if (deleted.contains(user + id) || filter != null && !filter.equals(String.valueOf(mobileRead))) continue;
        JSONObject o = new JSONObject(item);
        o.put("mobileRead", mobileRead);
        list.add(o);
      }
      return ServerStub.ok(list);
    }
    if (action.equals("content") && request.method.equals("GET")) {
      JSONObject item = items.get(kind).get(Long.valueOf(request.query.getOrDefault("id", "0")));
      return item == null ? ServerStub.error(404, "Not found")
          : ServerStub.bytes(("<html><body><h1>" + item.getString("title") + "</h1></body></html>")
              .getBytes(StandardCharsets.UTF_8), "text/html; charset=UTF-8");
    }
    if (!request.method.equals("POST")) {
      return ServerStub.error(405, "Method not allowed");
    }
    switch (action) {
      case "read": {
        // read=0 marks the item unread again; any other value, or none, marks it read.
        Long id = Long.valueOf(request.query.getOrDefault("id", "0"));
        if (!items.get(kind).containsKey(id) || deleted.contains(user + id)) {
          return ServerStub.error(404, "No such " + kind);
        }
        if ("0".equals(request.query.get("read"))) read.remove(user + id); else read.add(user + id);
        return ServerStub.ok(new JSONObject());
      }
      case "readAll":
        // Marks every item of the kind, deleted alerts included.
        for (Long id : items.get(kind).keySet()) read.add(user + id);
        return ServerStub.ok(new JSONObject());
      case "deleteRead":
        // deleteRead exists only for alerts; for notices it falls through to 404.
        if (!kind.equals("alert")) break;
        for (Long id : items.get(kind).keySet()) {
          // Only alerts the user has read are deleted; unread ones stay.
          if (read.contains(user + id)) deleted.add(user + id);
        }
        return ServerStub.ok(new JSONObject());
      default:
        break;
    }
    return ServerStub.error(404, "Not found");
  }

  private static long id(JSONObject item) {
    // Notices carry id and alerts carry alertId.
    return item.containsKey("id") ? item.getLongValue("id") : item.getLongValue("alertId");
  }

  private static String dashboardName(long id) {
    return id <= DASHBOARDS.length ? DASHBOARDS[(int) id - 1] : "Report " + id;
  }

  /** Dashboard 1 may be exported either way, dashboard 2 only as PDF, the others not at all. */
  private static boolean mayExport(long dashboard, String type) {
    // && binds tighter than ||, so this is pdf for dashboards 1 and 2, or xlsx for dashboard 1.
    return type.equals("pdf") && (dashboard == 1 || dashboard == 2) || type.equals("xlsx") && dashboard == 1;
  }

  private ServerStub.Reply dashboard(Request request, String action) {
    // Only get reads id; the other actions read formatId, and a missing one gives 0.
    long id = Long.parseLong(request.query.getOrDefault(action.equals("get") ? "id" : "formatId", "0"));
    switch (action) {
      case "list": {
        String keyword = request.query.getOrDefault("keyword", "").toLowerCase();
        int offset = Integer.parseInt(request.query.getOrDefault("offset", "0"));
        int limit = Integer.parseInt(request.query.getOrDefault("limit", "20"));
        JSONArray values = new JSONArray();
        for (long i = 1, found = 0; i <= 22 && values.size() < limit; i++) {
          // found counts only matching names, since || skips found++ otherwise: keyword report,
          // offset 5, limit 3 skips Report 4 to 8 and lists 9, 10 and 11.
          if (!dashboardName(i).toLowerCase().contains(keyword) || found++ < offset) continue;
          JSONObject o = new JSONObject(true);
          o.put("id", i);
          o.put("menuCode", "dash" + i);
          o.put("desc", dashboardName(i));
          values.add(o);
        }
        JSONObject result = new JSONObject();
        result.put("values", values);
        return ServerStub.ok(result);
      }
      case "get": {
        if (id < 1 || id > 22) return ServerStub.error(404, "No such dashboard");
        // Each open makes a new context: on an empty set, dashboard 5 gives 5001, then dashboard 2
        // gives 2002.
        long contextId = id * 1000 + contexts.size() + 1;
        contexts.add(contextId);
        JSONArray widgets = new JSONArray();
        for (String[] w : WIDGETS) {
          JSONObject o = new JSONObject(true);
          o.put("key", w[0]);
          o.put("name", w[1]);
          // Only the margin widget is marked without full rights.
          o.put("rightFull", !w[0].equals("margin"));
          widgets.add(o);
        }
        JSONObject result = new JSONObject(true);
        result.put("formatId", id);
        result.put("contextId", contextId);
        result.put("widgets", widgets);
        return ServerStub.ok(result);
      }
      case "refreshContext":
        return contexts.contains(Long.valueOf(request.query.getOrDefault("contextId", "0")))
            ? ServerStub.ok(true) : ServerStub.error(404, "Context expired");
      case "chart": {
        if (!contexts.contains(Long.valueOf(request.query.getOrDefault("contextId", "0")))) {
          return ServerStub.error(404, "Context expired");
        }
        String key = request.query.getOrDefault("key", "");
        JSONArray values = new JSONArray();
        // Each value is formatId * 100 + month * key length * 10: dashboard 2 with key sales (5
        // letters) gives 250, 300, 350, 400.
        for (int month = 1; month <= 4; month++) values.add(id * 100 + month * key.length() * 10);
        JSONObject result = new JSONObject(true);
        result.put("name", key);
        result.put("labels", Arrays.asList("Jan", "Feb", "Mar", "Apr"));
        result.put("values", values);
        return ServerStub.ok(result);
      }
      case "rights": {
        // The dashboard number follows the dash prefix of menuCode: dash2 gives PDF only; a
        // missing code reads as dash0, which may export nothing.
        long dashboard = Long.parseLong(request.query.getOrDefault("menuCode", "dash0").substring(4));
        JSONObject rights = new JSONObject(true);
        rights.put("downloadPdf", mayExport(dashboard, "pdf"));
        rights.put("downloadExcel", mayExport(dashboard, "xlsx"));
        return ServerStub.ok(rights);
      }
      case "export": {
        String type = request.query.getOrDefault("type", "");
        // export reads formatId, so it follows the same rule that dashboard/rights reports.
        if (!mayExport(id, type)) {
          return ServerStub.error(403, "No right to export " + type);
        }
        String content = (type.equals("pdf") ? "%PDF-1.4\n% " : "") + dashboardName(id) + " " + type + "\n";
        byte[] file = content.getBytes(StandardCharsets.UTF_8);
        // Each export replaces the one kept under the same id and type.
        exports.put(id + "." + type, file);
        return ServerStub.bytes(file, "application/octet-stream");
      }
      case "downloadExport": {
        byte[] file = exports.get(request.query.getOrDefault("lrKey", ""));
        return file == null ? ServerStub.error(404, "No such export") : ServerStub.bytes(file, "application/octet-stream");
      }
      default:
        return ServerStub.error(404, "Not found");
    }
  }
}
