/*
 * Part of the stand-in for the app's ERP server: the transport tasks (TMS). It answers the TMS
 * template (search conditions, list fields, a task's tables), the task search, one task with its
 * tables, the saves of a task (from its detail screen, or its list data when checked tasks are
 * uploaded), the mobile setting kept for offline use, the product lookup of the goods table and
 * a product's photos. Seeded with three tasks; what the app saves is read back.
 */
package com.zaldator.stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public final class TmsArea implements Area {
  private static final String TMS = "jsf/rfws/tms/";
  private static final String[] PRODUCTS = {"Fresh milk", "Rice 10kg", "Cooking oil"};
  private final Map<String, JSONObject> tasks = new LinkedHashMap<>();

  TmsArea(ServerStub server) {
    task(501, "JOB001", "open", "1 Harbour Road", 21, new long[]{701, 702}, new int[]{5, 2});
    task(502, "JOB002", "open", "8 Nathan Road", 22, new long[]{703}, new int[]{10});
    task(503, "JOB003", "done", "3 Shek O Road", 21, new long[]{701}, new int[]{1});
  }

  private void task(long id, String code, String status, String address, long driverId, long[] proIds, int[] qtys) {
    JSONObject main = new JSONObject(true);
    main.put("code", code);
    main.put("status", status);
    main.put("address", address);
    main.put("driverId", driverId);
    main.put("remark", "");
    main.put("customerSignature", "");
    JSONArray lines = new JSONArray();
    for (int i = 0; i < proIds.length; i++) {
      JSONObject line = new JSONObject(true);
      line.put("proId", proIds[i]);
      line.put("qty", String.valueOf(qtys[i]));
      lines.add(line);
    }
    JSONObject task = new JSONObject(true);
    task.put("id", id);
    task.put("code", code);
    task.put("maintms", main);
    task.put("tmsline", lines);
    tasks.put(code, task);
  }

  @Override
  public ServerStub.Reply route(Request request) {
    boolean products = request.path.equals("jsf/rfws/erp/lookup/trdgpro") || request.path.equals("jsf/rfws/wms/proPhotos");
    if (!request.path.startsWith(TMS) && !products) {
      return null;
    }
    if (request.uid == null) {
      return ServerStub.TOKEN_EXPIRED;
    }
    JSONObject reply = new JSONObject(true);
    switch (request.path.substring(request.path.lastIndexOf('/') + 1)) {
      case "template":
        return ServerStub.ok(template());
      case "mobileSetting":
        reply.put("imgMaxSize", 2048);
        return ServerStub.ok(reply);
      case "search":
        reply.put("result", search(JSON.parseObject(request.body()).getJSONArray("criteria")));
        return ServerStub.ok(reply);
      case "task":
        JSONObject task = tasks.get(request.query.getOrDefault("code", ""));
        if (task == null) {
          reply.put("error_msg", "No task " + request.query.get("code"));
        } else {
          reply.put("result", task);
        }
        return ServerStub.ok(reply);
      case "save":
        return save(request.query.getOrDefault("code", ""), JSON.parseObject(request.body()));
      case "trdgpro":
        JSONArray values = new JSONArray();
        for (int i = 0; i < PRODUCTS.length; i++) {
          JSONObject row = new JSONObject(true);
          row.put("id", 701 + i);
          row.put("code", "G0" + (i + 1));
          row.put("desc", PRODUCTS[i]);
          values.add(row);
        }
        reply.put("values", values);
        return ServerStub.ok(reply);
      case "proPhotos":
        JSONArray photos = new JSONArray();
        String pro = request.query.getOrDefault("pro", "");
        for (int i = 0; i < PRODUCTS.length; i++) {
          if (PRODUCTS[i].equals(pro)) {
            JSONObject photo = new JSONObject(true);
            photo.put("proId", 701 + i);
            photo.put("photo", "PHOTO" + (701 + i));
            photos.add(photo);
          }
        }
        reply.put("values", photos);
        return ServerStub.ok(reply);
      default:
        return ServerStub.error(404, "Not found");
    }
  }

  /** The tasks whose main fields meet every criterion (equal, or like: contains). */
  private JSONArray search(JSONArray criteria) {
    JSONArray result = new JSONArray();
    for (JSONObject task : tasks.values()) {
      JSONObject main = task.getJSONObject("maintms");
      boolean match = true;
      for (int i = 0; criteria != null && i < criteria.size(); i++) {
        JSONObject c = criteria.getJSONObject(i);
        String field = c.getString("field");
        String actual = String.valueOf(main.get(field.substring(field.indexOf('.') + 1)));
        String wanted = String.valueOf(c.get("value"));
        match &= "like".equals(c.getString("operator"))
            ? actual.toLowerCase(Locale.ENGLISH).contains(wanted.toLowerCase(Locale.ENGLISH))
            : actual.equals(wanted);
      }
      if (match) {
        JSONObject row = new JSONObject(true);
        row.put("id", task.get("id"));
        row.putAll(main);
        result.add(row);
      }
    }
    return result;
  }

  /**
   * A task's tables replace the saved ones; plain values (a task's list data) go into its main
   * table where it has that field.
   */
  private ServerStub.Reply save(String code, JSONObject data) {
    JSONObject task = tasks.get(code);
    if (task == null) {
      return ServerStub.error(404, "No task " + code);
    }
    JSONObject main = task.getJSONObject("maintms");
    for (Map.Entry<String, Object> entry : data.entrySet()) {
      String text = String.valueOf(entry.getValue());
      if (entry.getKey().equals("maintms")) {
        task.put("maintms", JSON.parseObject(text));
      } else if (entry.getKey().equals("tmsline")) {
        task.put("tmsline", JSON.parseArray(text));
      } else if (main.containsKey(entry.getKey()) && !entry.getKey().equals("code")) {
        main.put(entry.getKey(), entry.getValue());
      }
    }
    JSONObject reply = new JSONObject(true);
    reply.put("id", task.get("id"));
    return ServerStub.ok(reply);
  }

  private static JSONObject field(String field, String label, String type, boolean edit) {
    JSONObject f = new JSONObject(true);
    f.put("field", field);
    f.put("fieldMess", label);
    f.put("fieldType", type);
    f.put("appEdit", edit);
    return f;
  }

  private static JSONObject template() {
    JSONObject status = field("maintms.status", "Status", "varchar", true);
    status.put("operator", "equal");
    status.put("defValue", "open");
    JSONObject address = field("maintms.address", "Address", "varchar", true);
    address.put("operator", "like");
    JSONArray conds = new JSONArray();
    conds.add(status);
    conds.add(address);
    JSONObject code = field("maintms.code", "Job No.", "varchar", false);
    code.put("uniqueId", true);
    JSONArray fields = new JSONArray();
    fields.add(code);
    fields.add(field("maintms.status", "Status", "varchar", true));
    fields.add(field("maintms.address", "Address", "varchar", true));
    JSONObject driver = field("maintms.driverId", "Driver", "int_unsigned", true);
    driver.put("defPattern", "staff");
    JSONArray mainFields = new JSONArray();
    mainFields.add(field("maintms.code", "Job No.", "varchar", false));
    mainFields.add(field("maintms.status", "Status", "varchar", true));
    mainFields.add(driver);
    mainFields.add(field("maintms.remark", "Remark", "html", true));
    mainFields.add(field("maintms.customerSignature", "Signature", "signature", true));
    JSONObject product = field("tmsline.proId", "Product", "int_unsigned", true);
    product.put("defPattern", "trdgpro");
    JSONArray lineFields = new JSONArray();
    lineFields.add(product);
    lineFields.add(field("tmsline.qty", "Qty", "varchar", true));
    JSONArray pages = new JSONArray();
    JSONObject mainPage = new JSONObject(true);
    mainPage.put("name", "Job");
    mainPage.put("fields", mainFields);
    pages.add(mainPage);
    JSONObject linePage = new JSONObject(true);
    linePage.put("name", "Goods");
    linePage.put("fields", lineFields);
    pages.add(linePage);
    JSONObject tab = new JSONObject(true);
    tab.put("page", pages);
    JSONArray tabs = new JSONArray();
    tabs.add(tab);
    JSONObject template = new JSONObject(true);
    template.put("srcModule", "tms");
    template.put("conds", conds);
    template.put("fields", fields);
    template.put("tabs", tabs);
    return template;
  }
}
