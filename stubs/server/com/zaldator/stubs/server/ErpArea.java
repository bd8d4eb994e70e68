/*
 * Part of the stand-in for the app's ERP server: the trading area (sales and purchase orders,
 * products and prices, customers and vendors, templates, lookups, the POS token). Seeded with two
 * business entities' customers, vendors, staff, products and a quotation; orders that the app
 * saves are kept and read back.
 */
package com.zaldator.stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public final class ErpArea implements Area {
  private static final String ERP = "jsf/rfws/erp/";
  private final ServerStub server;
  private final Map<String, JSONArray> lookups = new LinkedHashMap<>();
  private final Map<String, Map<Long, JSONObject>> orders = new LinkedHashMap<>();
  private final Map<Long, String> posTokens = new LinkedHashMap<>();
  private long nextId = 1000;

  ErpArea(ServerStub server) {
    this.server = server;
    JSONArray entities = new JSONArray();
    entities.add(row(1, "HK", "Hong Kong"));
    entities.add(row(2, "SZ", "Shenzhen"));
    lookups.put("be", entities);
    JSONArray customers = new JSONArray();
    customers.add(client(11, 1, "C001", "Harbour Trading", false, 5));
    customers.add(client(12, 1, "C002", "Kowloon Retail", false, 0));
    customers.add(client(13, 1, "C003", "Risky Imports", true, 5));
    customers.add(client(14, 2, "C004", "Shenzhen Mart", false, 0));
    lookups.put("customer", customers);
    JSONArray vendors = new JSONArray();
    vendors.add(client(31, 1, "V001", "Pearl Supplies", false, 0));
    vendors.add(client(32, 1, "V002", "Shady Parts", true, 0));
    lookups.put("vendor", vendors);
    JSONArray staff = new JSONArray();
    staff.add(row(21, "S01", "Peter Chan"));
    staff.add(row(22, "S02", "Mary Lee"));
    lookups.put("staff", staff);
    JSONArray products = new JSONArray();
    for (int i = 1; i <= 23; i++) {
      JSONObject p = row(100 + i, String.format(Locale.ENGLISH, "P%03d", i), "Product " + i);
      p.put("price", 5 + i * 1.5);
      p.put("saleUnitId", 1);
      p.put("purUnitId", 2);
      p.put("disc", i % 5 == 0 ? 10 : 0);
      products.add(p);
    }
    lookups.put("pro", products);
    JSONArray accounts = new JSONArray();
    accounts.add(row(41, "D01", "Trade discount"));
    accounts.add(row(42, "D02", "Promotion"));
    lookups.put("account", accounts);
    JSONArray templates = new JSONArray();
    templates.add(template(51, "T01", "Retail"));
    templates.add(template(52, "T02", "Wholesale"));
    lookups.put("template", templates);
    JSONArray quotations = new JSONArray();
    JSONObject quotation = row(61, "QU001", "Quotation for Harbour Trading");
    quotation.put("cusId", 11);
    quotation.put("proIds", JSONArray.parseArray("[101,102]"));
    quotations.add(quotation);
    JSONObject quotation2 = row(62, "QU002", "Quotation for Kowloon Retail");
    quotation2.put("cusId", 12);
    quotation2.put("proIds", JSONArray.parseArray("[103]"));
    quotations.add(quotation2);
    lookups.put("multiqu", quotations);
  }

  private static JSONObject row(long id, String code, String desc) {
    JSONObject o = new JSONObject(true);
    o.put("id", id);
    o.put("code", code);
    o.put("desc", desc);
    return o;
  }

  private static JSONObject client(long id, long beId, String code, String desc, boolean blackListed, double taxRate) {
    JSONObject o = row(id, code, desc);
    o.put("beId", beId);
    o.put("blackListed", blackListed);
    o.put("taxRate", taxRate);
    return o;
  }

  private static JSONObject template(long id, String code, String desc) {
    JSONObject o = row(id, code, desc);
    o.put("tpCode", code);
    o.put("tpDesc", desc);
    return o;
  }

  private JSONObject find(String list, long id) {
    for (Object o : lookups.getOrDefault(list, new JSONArray())) {
      if (((JSONObject) o).getLongValue("id") == id) {
        return (JSONObject) o;
      }
    }
    return null;
  }

  private static JSONObject data(Object value) {
    JSONObject o = new JSONObject(true);
    o.put("data", value);
    return o;
  }

  @Override
  public ServerStub.Reply route(Request request) {
    if ("jsf/rfws/root/pos/token".equals(request.path)) {
      if (request.uid == null) {
        return ServerStub.TOKEN_EXPIRED;
      }
      // one token per user, handed out again until the server restarts
      return ServerStub.ok(posTokens.computeIfAbsent(request.uid,
          uid -> Long.toHexString(uid * 7919 + request.query.getOrDefault("lang", "").hashCode())));
    }
    if (request.path.startsWith("jsf/rfws/telescope/")) {
      return request.uid == null ? ServerStub.TOKEN_EXPIRED : telescope(request.path.split("/"));
    }
    if (!request.path.startsWith(ERP)) {
      return null;
    }
    if (request.uid == null) {
      return ServerStub.TOKEN_EXPIRED;
    }
    String[] path = request.path.substring(ERP.length()).split("/");
    Map<String, String> q = request.query;
    switch (path[0]) {
      case "moduleSettings":
        return moduleSettings(q);
      case "products":
        return products(q);
      case "fieldChange":
        return fieldChange(q.get("field"), JSON.parseObject(request.body()));
      case "tranProducts":
        return tranProducts(q.getOrDefault("ids", ""));
      case "tranPrice":
        return tranPrice(q);
      case "sourceData":
        return sourceData(Long.parseLong(q.getOrDefault("id", "0")));
      case "templates":
        JSONObject values = new JSONObject(true);
        values.put("values", lookups.get("template"));
        return ServerStub.ok(values);
      case "client":
        return client(path[1], Long.parseLong(q.getOrDefault("id", "0")));
      case "lookup":
        return lookup(path[1], q);
      case "setting":
        return setting(path[1], Long.parseLong(q.getOrDefault("beId", "0")));
      case "fileName":
        return null; // FilesArea, the file store, knows the names
      case "trans":
        return transaction(request.method, path, request.body());
      default:
        return ServerStub.error(404, "Not found");
    }
  }

  /** Product access: the first business entity grants it, the second refuses it. */
  private ServerStub.Reply moduleSettings(Map<String, String> q) {
    JSONArray list = new JSONArray();
    for (long beId = 1; beId <= 2; beId++) {
      JSONObject s = new JSONObject(true);
      s.put("beId", beId);
      s.put("moduleId", beId);
      s.put("vatPer", 5);
      s.put("accessMessage", beId == 1 ? "" : "No access right to " + q.get("nodeKey"));
      String beIds = q.getOrDefault("beIds", "");
      if (beIds.isEmpty() || ("," + beIds + ",").contains("," + beId + ",")) {
        list.add(s);
      }
    }
    return ServerStub.ok(data(list));
  }

  private ServerStub.Reply products(Map<String, String> q) {
    String keywords = q.getOrDefault("keywords", "").toLowerCase(Locale.ENGLISH);
    int page = Integer.parseInt(q.getOrDefault("page", "1"));
    JSONArray matched = new JSONArray();
    for (Object o : lookups.get("pro")) {
      JSONObject p = (JSONObject) o;
      if ((p.getString("code") + " " + p.getString("desc")).toLowerCase(Locale.ENGLISH).contains(keywords)) {
        matched.add(p);
      }
    }
    if ("price".equals(q.get("sortBy"))) {
      matched.sort((a, b) -> Double.compare(((JSONObject) b).getDoubleValue("price"),
          ((JSONObject) a).getDoubleValue("price")));
    }
    JSONArray pageRows = new JSONArray();
    for (int i = (page - 1) * 20; i < Math.min(matched.size(), page * 20); i++) {
      pageRows.add(matched.get(i));
    }
    return ServerStub.ok(data(pageRows));
  }

  /** A customer or vendor brings its tax rate; a salesman brings nothing more. */
  private ServerStub.Reply fieldChange(String field, JSONObject params) {
    JSONObject values = new JSONObject(true);
    if (field != null && (field.endsWith(".cusId") || field.endsWith(".venId"))) {
      JSONObject c = find(field.endsWith(".cusId") ? "customer" : "vendor",
          params == null ? 0 : params.getLongValue(field));
      if (c != null) {
        values.put(field.substring(0, field.indexOf('.')) + ".taxRate", c.getDoubleValue("taxRate"));
        values.put(field.substring(0, field.indexOf('.')) + ".curId", 1);
      }
    }
    return ServerStub.ok(values);
  }

  private ServerStub.Reply tranProducts(String ids) {
    JSONArray list = new JSONArray();
    for (String id : ids.split(",")) {
      JSONObject p = id.isEmpty() ? null : find("pro", Long.parseLong(id.trim()));
      if (p != null) {
        list.add(p);
      }
    }
    return ServerStub.ok(data(list));
  }

  private ServerStub.Reply tranPrice(Map<String, String> q) {
    JSONObject p = find("pro", Long.parseLong(q.getOrDefault("proId", "0")));
    JSONArray list = new JSONArray();
    if (p != null) {
      JSONObject price = new JSONObject(true);
      price.put("proId", p.getIntValue("id"));
      price.put("unitId", Long.parseLong(q.getOrDefault("unitId", "0")));
      price.put("up", p.getDoubleValue("price"));
      price.put("disc", p.getDoubleValue("disc"));
      list.add(price);
    }
    return ServerStub.ok(data(list));
  }

  private ServerStub.Reply sourceData(long id) {
    JSONObject quotation = find("multiqu", id);
    if (quotation == null) {
      return ServerStub.error(404, "No such quotation");
    }
    JSONObject values = new JSONObject(true);
    JSONObject customer = find("customer", quotation.getLongValue("cusId"));
    values.put("mainso.cusId", customer.getLongValue("id"));
    values.put("mainso.cliCode", customer.getString("code"));
    values.put("mainso.cliDesc", customer.getString("desc"));
    JSONArray footers = new JSONArray();
    for (Object proId : quotation.getJSONArray("proIds")) {
      JSONObject p = find("pro", ((Number) proId).longValue());
      JSONObject line = new JSONObject(true);
      line.put("proId", p.getLongValue("id"));
      line.put("proCode", p.getString("code"));
      line.put("proDesc", p.getString("desc"));
      line.put("sourceType", "pro");
      line.put("qty", 1);
      line.put("up", p.getDoubleValue("price"));
      footers.add(line);
    }
    values.put("footers", footers);
    return ServerStub.ok(values);
  }

  /** A customer's or vendor's info with this year's and last year's amounts from the saved orders. */
  private ServerStub.Reply client(String type, long id) {
    JSONObject c = find("cus".equals(type) ? "customer" : "vendor", id);
    if (c == null) {
      return ServerStub.error(404, "No such " + type);
    }
    JSONObject info = (JSONObject) c.clone();
    info.put("beCode", "HK");
    info.put("beDesc", "Hong Kong");
    info.put("curSym", "HK$");
    info.put("acEnabled", true);
    info.put("tel", "2555 0" + id);
    info.put("ad1", id + " Harbour Road");
    double total = 0;
    for (JSONObject order : orders.getOrDefault("cus".equals(type) ? "SalesOrder" : "PurchaseOrder",
        new LinkedHashMap<>()).values()) {
      JSONObject main = order.getJSONObject("orderMain");
      if (main.getLongValue("cus".equals(type) ? "cusId" : "venId") == id) {
        total += main.getDoubleValue("amount");
      }
    }
    info.put("amtCurMonth", total);
    info.put("amtLastMonth", 100);
    info.put("amtCurYear", total + 1000);
    info.put("amtLastYear", 800);
    info.put("totalBal", total);
    return ServerStub.ok(data(info));
  }

  /** Rows of a lookup type whose code or desc holds the keyword; a module name lists its orders. */
  private ServerStub.Reply lookup(String type, Map<String, String> q) {
    String keyword = q.getOrDefault("keyword", "").toLowerCase(Locale.ENGLISH);
    JSONArray source = lookups.get(type);
    if (source == null && orders.containsKey(type)) {
      source = new JSONArray();
      for (JSONObject order : orders.get(type).values()) {
        JSONObject main = order.getJSONObject("orderMain");
        source.add(row(main.getLongValue("id"), main.getString("code"), main.getString("cliDesc")));
      }
    }
    JSONArray values = new JSONArray();
    for (Object o : source == null ? new JSONArray() : source) {
      JSONObject r = (JSONObject) o;
      if ((r.getString("code") + " " + r.getString("desc")).toLowerCase(Locale.ENGLISH).contains(keyword)) {
        values.add(r);
      }
    }
    JSONObject reply = new JSONObject(true);
    reply.put("values", values);
    return ServerStub.ok(reply);
  }

  /** The header fields of an order screen, with the lookup each one opens. */
  private ServerStub.Reply setting(String module, long beId) {
    String prefix = "PurchaseOrder".equals(module) ? "mainpo" : "mainso";
    String line = "PurchaseOrder".equals(module) ? "pot" : "sot";
    String disc = "PurchaseOrder".equals(module) ? "podisc" : "sodisc";
    JSONObject setting = new JSONObject(true);
    setting.put("beId", beId);
    setting.put("vatPer", 5);
    setting.put("sysAssignOnly", true);
    JSONArray footers = new JSONArray();
    footers.add(footer(prefix + ".code", "Code", "", 0));
    footers.add(footer(prefix + ("mainpo".equals(prefix) ? ".venId" : ".cusId"), "PurchaseOrder".equals(module)
        ? "Vendor" : "Customer", "PurchaseOrder".equals(module) ? "vendor" : "customer", 0));
    footers.add(footer(prefix + ".manId", "Contact Person", "staff", 0));
    footers.add(footer(line + ".proId", "Product", "pro", 0));
    footers.add(footer(disc + ".accId", "Discount Account", "account", 0));
    footers.add(footer(line + ".sourceId", "Quotation", "multiqu", 0));
    footers.add(footer(prefix + ".dDate", "Delivery Date", "", 0));
    setting.put("footers", footers);
    if ("SalesOrder".equals(module)) {
      JSONArray remarks = new JSONArray();
      remarks.add(remark("remso.remarks", "Remarks", "textarea", "", "html"));
      remarks.add(remark("remso.reviewer", "Reviewer", "lookup", "", "staff"));
      remarks.add(remark("remso.attachment", "Attachment", "textfield", "bigint", "fileId"));
      remarks.add(remark("remso.photo", "Photo", "image", "varchar", ""));
      remarks.add(remark("remso.cusSignature", "Customer Signature", "", "", ""));
      setting.put("remarks", remarks);
    }
    return ServerStub.ok(setting);
  }

  /** A remark field of the sales order's remarks tab; displayAs and fieldType choose its kind. */
  private static JSONObject remark(String field, String label, String displayAs, String fieldType, String lookupType) {
    JSONObject f = footer(field, label, lookupType, 0);
    f.put("displayAs", displayAs);
    f.put("fieldType", fieldType);
    return f;
  }

  private static JSONObject footer(String field, String label, String lookupType, int fieldRight) {
    JSONObject f = new JSONObject(true);
    f.put("fieldName", field);
    f.put("fieldLabel", label);
    f.put("lookupType", lookupType);
    f.put("fieldRight", fieldRight);
    f.put("edit", true);
    return f;
  }

  private ServerStub.Reply transaction(String method, String[] path, String body) {
    Map<Long, JSONObject> saved = orders.computeIfAbsent(path[1], m -> new LinkedHashMap<>());
    if ("POST".equalsIgnoreCase(method)) {
      JSONObject order = JSON.parseObject(body);
      JSONObject main = order.getJSONObject("orderMain");
      if (main.getLongValue("cusId") == 0 && main.getLongValue("venId") == 0) {
        return ServerStub.error(400, "The customer is required");
      }
      if (main.getLongValue("id") == 0) {
        main.put("id", ++nextId);
        main.put("code", ("PurchaseOrder".equals(path[1]) ? "PO" : "SO") + nextId);
      }
      saved.put(main.getLongValue("id"), order);
      JSONObject reply = new JSONObject(true);
      reply.put("id", main.getLongValue("id"));
      reply.put("code", main.getString("code"));
      return ServerStub.ok(reply);
    }
    JSONObject order = path.length > 2 ? saved.get(Long.parseLong(path[2])) : null;
    if (order == null) {
      return ServerStub.error(404, "No such order");
    }
    if ("DELETE".equalsIgnoreCase(method)) {
      saved.remove(Long.parseLong(path[2]));
      return ServerStub.ok(true);
    }
    return ServerStub.ok(order);
  }

  /**
   * Telescope: the customer and vendor lookups, and a record's related records (a customer's
   * quotations and saved sales orders, a vendor's saved purchase orders).
   */
  private ServerStub.Reply telescope(String[] path) {
    JSONObject reply = new JSONObject(true);
    JSONArray values = new JSONArray();
    if ("getAvailableLookups".equals(path[3])) {
      values.add(telescopeModule("customer", "Customer"));
      values.add(telescopeModule("vendor", "Vendor"));
    } else if ("getRelatedRecord".equals(path[3]) && path.length == 6) {
      long id = Long.parseLong(path[5]);
      if (find(path[4], id) == null) {
        return ServerStub.error(404, "No such record");
      }
      if ("customer".equals(path[4])) {
        for (Object o : lookups.get("multiqu")) {
          if (((JSONObject) o).getLongValue("cusId") == id) {
            values.add(related("Sales Quotation", (JSONObject) o));
          }
        }
      }
      String module = "customer".equals(path[4]) ? "SalesOrder" : "PurchaseOrder";
      for (JSONObject order : orders.getOrDefault(module, new LinkedHashMap<>()).values()) {
        JSONObject main = order.getJSONObject("orderMain");
        if (main.getLongValue("customer".equals(path[4]) ? "cusId" : "venId") == id) {
          values.add(related(module, row(main.getLongValue("id"), main.getString("code"),
              String.valueOf(main.getDoubleValue("amount")))));
        }
      }
    } else {
      return ServerStub.error(404, "Not found");
    }
    reply.put("values", values);
    return ServerStub.ok(reply);
  }

  private static JSONObject telescopeModule(String code, String desc) {
    JSONObject o = new JSONObject(true);
    o.put("code", code);
    o.put("desc", desc);
    return o;
  }

  private static JSONObject related(String moduleDesc, JSONObject record) {
    JSONObject o = (JSONObject) record.clone();
    o.put("moduleDesc", moduleDesc);
    return o;
  }
}
