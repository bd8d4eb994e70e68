/*
 * Part of the stand-in for the app's ERP server: what a pushed record points at, read before home
 * opens its module: the workflow instance (bpm/wfs/instance?wfId=; an unknown id gives an empty
 * "values" list). Two are seeded; the announcements a push names are CommonArea's.
 */
package com.zaldator.stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public final class PushArea implements Area {
  private final Map<Long, JSONObject> instances = new LinkedHashMap<>();

  PushArea(ServerStub server) {
    instance(101, "Leave application", "Pending");
    instance(102, "Expense claim", "Approved");
  }

  private void instance(long wfId, String name, String status) {
    JSONObject o = new JSONObject();
    o.put("wfId", wfId);
    o.put("name", name);
    o.put("status", status);
    instances.put(wfId, o);
  }

  @Override
  public ServerStub.Reply route(Request request) {
    if (!(request.path.equals("jsf/rfws/bpm/wfs/instance") && request.method.equals("GET"))) {
      return null;
    }
    if (request.uid == null) {
      return ServerStub.TOKEN_EXPIRED;
    }
    JSONArray values = new JSONArray();
    JSONObject found = instances.get(Long.parseLong(request.query.getOrDefault("wfId", "0")));
    if (found != null) {
      values.add(found);
    }
    JSONObject reply = new JSONObject();
    reply.put("values", values);
    return ServerStub.ok(reply);
  }
}
