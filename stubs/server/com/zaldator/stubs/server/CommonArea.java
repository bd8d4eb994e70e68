/*
 * Part of the stand-in for the app's ERP server: announcements ("notice") and alerts. Each list
 * is seeded; every user has their own read state (read back after notice|alert/read and readAll)
 * and may delete their read alerts (alert/deleteRead). Lists take ?read=0|1 to give only the
 * unread or the read ones. An item's page is served at notice|alert/content?id=.
 */
package com.zaldator.stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class CommonArea implements Area {
  private final ServerStub server;
  /** kind ("notice" | "alert") -> id -> the item as seeded. */
  private final Map<String, Map<Long, JSONObject>> items = new HashMap<>();
  /** "uid kind id" of the items read, and of the alerts deleted. */
  private final Set<String> read = new HashSet<>();
  private final Set<String> deleted = new HashSet<>();

  CommonArea(ServerStub server) {
    this.server = server;
    notice(1, "HR-001", "Office closed on Friday", "2026-12-01 09:00", "#C62828");
    notice(2, "IT-014", "New expense policy", "2026-12-08 14:30", "#1565C0");
    notice(3, "ADM-007", "Fire drill next week", "2026-12-10 10:15", "");
    alert(11, "Leave application L-1001 approved", 1765000000000L);
    alert(12, "Claim C-2002 waits for your approval", 1765100000000L);
    alert(13, "Password expires in 7 days", 1765200000000L);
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
    if (endpoint == null || !endpoint.startsWith("notice/") && !endpoint.startsWith("alert/")) {
      return null;
    }
    if (request.uid == null) {
      return ServerStub.TOKEN_EXPIRED;
    }
    String kind = endpoint.substring(0, endpoint.indexOf('/'));
    String action = endpoint.substring(kind.length() + 1);
    String user = request.uid + " " + kind + " ";
    if (action.equals("list") && request.method.equals("GET")) {
      String filter = request.query.get("read");
      JSONArray list = new JSONArray();
      for (JSONObject item : items.get(kind).values()) {
        long id = id(item);
        int mobileRead = read.contains(user + id) ? 1 : 0;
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
        Long id = Long.valueOf(request.query.getOrDefault("id", "0"));
        if (!items.get(kind).containsKey(id) || deleted.contains(user + id)) {
          return ServerStub.error(404, "No such " + kind);
        }
        if ("0".equals(request.query.get("read"))) read.remove(user + id); else read.add(user + id);
        return ServerStub.ok(new JSONObject());
      }
      case "readAll":
        for (Long id : items.get(kind).keySet()) read.add(user + id);
        return ServerStub.ok(new JSONObject());
      case "deleteRead":
        if (!kind.equals("alert")) break;
        for (Long id : items.get(kind).keySet()) {
          if (read.contains(user + id)) deleted.add(user + id);
        }
        return ServerStub.ok(new JSONObject());
      default:
        break;
    }
    return ServerStub.error(404, "Not found");
  }

  private static long id(JSONObject item) {
    return item.containsKey("id") ? item.getLongValue("id") : item.getLongValue("alertId");
  }
}
