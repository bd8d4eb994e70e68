/*
 * Part of the stand-in for the app's ERP server: WMS data capture (jsf/rfws/wms/...) and picking
 * lists (jsf/rfws/lsp/picking...). Seeded: two business entities, their barcode formats,
 * locations, products (P009 is on hold: a record with it is refused unless saved as a draft) and
 * picking lists. Uploaded groups become records of the format's target module, moving the
 * products' stock; picking lists keep what is saved and confirmed.
 */
package com.zaldator.stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class WmsArea implements Area {
  private static final String WMS = "jsf/rfws/wms/";
  private static final String PICKING = "jsf/rfws/lsp/picking";

  private final JSONArray entities = new JSONArray();
  private final JSONArray formats = new JSONArray();
  private final JSONArray locations = new JSONArray();
  private final JSONArray products = new JSONArray();
  private final JSONArray settings = new JSONArray();
  private final JSONArray records = new JSONArray();
  private final JSONArray pickings = new JSONArray();
  private final JSONArray barcodes = new JSONArray();
  private final JSONArray lots = new JSONArray();
  private final JSONArray dualUnits = new JSONArray();

  WmsArea(ServerStub server) {
    entities.add(row(1, "HK", "Hong Kong", 0));
    entities.add(row(2, "SZ", "Shenzhen", 0));
    formats.add(format(11, "SI", "Stock In", 1, "stkIn", "{\"en\":\"Stock In\",\"zh-CN\":\"入库\",\"zh-TW\":\"入庫\"}"));
    formats.add(format(12, "SO", "Stock Out", 1, "stkOut", "{\"en\":\"Stock Out\",\"zh-CN\":\"出库\",\"zh-TW\":\"出庫\"}"));
    formats.add(format(21, "BSI", "Branch Stock In", 2, "stkIn", "{\"en\":\"Stock In\"}"));
    locations.add(row(101, "A-01", "Aisle A-01", 1));
    locations.add(row(102, "B-02", "Bay B-02", 1));
    locations.add(row(201, "M-01", "Main Store", 2));
    products.add(product(1001, "P001", "Widget", 0, 100, false));
    products.add(product(1002, "P002", "Gadget", 1, 50, false));
    products.add(product(1009, "P009", "Recalled Part", 1, 10, true));
    for (int be = 1; be <= 2; be++) {
      JSONObject setting = new JSONObject(true);
      setting.put("beId", be);
      setting.put("skipUniqueCode", "false");
      setting.put("useLotno", String.valueOf(be == 1));
      setting.put("wmsVersion", be == 1 ? "205076" : "205060");
      settings.add(setting);
    }
    pickings.add(picking(501, "PL-0001", 1, "LSP-01", 1002, "P002", "Gadget", 5, true));
    pickings.add(picking(502, "PL-0002", 1, "LSP-02", 1001, "P001", "Widget", 3, false));
    barcodes.add(barcode(1002, "P002", "6900000000022", 1, 1, 2, 7001, "LOT-A", "2026-01"));
    barcodes.add(barcode(1001, "P001", "6900000000015;6900000000016", 1, 1, 1, 0, null, null));
    lots.add(lot(1002, 7001, "LOT-A", "2026-01"));
    for (String[] unit : new String[][] {{"8001", "BOX", "Box of 2"}, {"8002", "CTN", "Carton of 12"}}) {
      JSONObject dual = row(Long.parseLong(unit[0]), unit[1], unit[2], 0);
      dual.put("hId", 1002);
      dualUnits.add(dual);
    }
    lots.add(lot(1002, 7002, "LOT-B", "2026-02"));
  }

  @Override
  public ServerStub.Reply route(Request request) {
    boolean wms = request.path.startsWith(WMS);
    if (!wms && !request.path.startsWith(PICKING) && !isPickingSetting(request)) {
      return null;
    }
    if (request.uid == null) {
      return ServerStub.TOKEN_EXPIRED;
    }
    String path = wms ? request.path.substring(WMS.length()) : request.path;
    Map<String, String> q = request.query;
    if (wms && request.method.equals("GET")) {
      switch (path) {
        case "checkConfig":
          return ServerStub.ok(true);
        case "settings":
          return ServerStub.ok(settings);
        case "beConfig":
          return ServerStub.ok(data(beConfig(q.get("beId"))));
        case "barcodes":
          return ServerStub.ok(data(barcodesOf(q.getOrDefault("code", ""), longOf(q.get("beId")))));
        case "sourceProducts":
          return sourceProducts(longOf(q.get("sourceId")));
        case "barcodeFormats":
          return barcodeFormats(longOf(q.get("formatId")));
        default:
          if (path.startsWith("lookup/")) {
            return ServerStub.ok(values(lookup(path.substring(7), q.getOrDefault("conds", ""))));
          }
          if (path.startsWith("search/")) {
            return search(path.substring(7), q);
          }
      }
    }
    if (wms && request.method.equals("POST") && path.equals("upload")) {
      return ServerStub.ok(upload(JSON.parseArray(request.body())));
    }
    return picking(request);
  }

  private static JSONObject row(long id, String code, String desc, long beId) {
    JSONObject o = new JSONObject(true);
    o.put("id", id);
    o.put("stId", id);
    o.put("keyId", id);
    o.put("code", code);
    o.put("stCode", code);
    o.put("desc", desc);
    o.put("stDesc", desc);
    o.put("beId", beId);
    return o;
  }

  private static JSONObject field(String barcodeField, String tarField, int order) {
    JSONObject o = new JSONObject(true);
    o.put("barcodeField", barcodeField);
    o.put("tarField", tarField);
    o.put("field", tarField);
    o.put("order", order);
    return o;
  }

  private static JSONObject format(long id, String code, String desc, long beId, String tarModule, String mess) {
    JSONObject o = new JSONObject(true);
    o.put("id", id);
    o.put("code", code);
    o.put("desc", desc);
    o.put("beId", beId);
    o.put("tarModule", tarModule);
    o.put("tarModuleMess", mess);
    o.put("scanNum", 0);
    o.put("action", "saveRecord");
    String target = tarModule + "T.";
    JSONArray included = new JSONArray();
    included.add(field("proId", target + "proId", 1));
    included.add(field("qty", target + "qty", 2));
    included.add(field("unitId", target + "unitId", 3));
    included.add(field("lotno", target + "lotno", 4));
    o.put("includedFields", included);
    o.put("inputFields", new JSONArray());
    JSONArray display = new JSONArray();
    display.add(field("proId", target + "proId", 1));
    display.add(field("lotno", target + "lotno", 2));
    o.put("displayFields", display);
    JSONArray summarized = new JSONArray();
    summarized.add(field("proId", target + "proId", 1));
    summarized.add(field("lotno", target + "lotno", 2));
    o.put("summarizedFields", summarized);
    JSONObject remark = field("", tarModule + ".remark", 1);
    JSONObject pattern = new JSONObject(true);
    pattern.put("fieldName", tarModule + ".remark");
    pattern.put("fieldLabel", "Remark");
    pattern.put("displayAs", "textfield");
    pattern.put("fieldType", "varchar");
    remark.put("pattern", pattern);
    o.put("basicFields", new JSONArray(java.util.Collections.singletonList(remark)));
    o.put("stockOut", tarModule.equals("stkOut"));
    return o;
  }

  private static JSONObject product(long id, String code, String desc, long beId, double stock, boolean onHold) {
    JSONObject o = row(id, code, desc, beId);
    o.put("stock", stock);
    o.put("onHold", onHold);
    return o;
  }

  private static JSONObject data(Object data) {
    JSONObject o = new JSONObject(true);
    o.put("data", data);
    return o;
  }

  private static JSONObject values(JSONArray rows) {
    JSONObject o = new JSONObject(true);
    o.put("values", rows);
    JSONObject desc = new JSONObject(true);
    desc.put("stCode", "Code");
    desc.put("stDesc", "Description");
    o.put("formatFieldDesc", desc);
    return o;
  }

  private static long longOf(String text) {
    return text == null || text.isEmpty() ? 0 : Long.parseLong(text);
  }

  private JSONArray beConfig(String beId) {
    JSONArray list = new JSONArray();
    for (Object e : entities) {
      JSONObject entity = (JSONObject) e;
      if (beId == null || beId.equals(entity.getString("id"))) {
        JSONObject o = new JSONObject(true);
        o.put("beId", entity.getLongValue("id"));
        o.put("qtyDeci", entity.getLongValue("id") == 1 ? 2 : 0);
        list.add(o);
      }
    }
    return list;
  }

  /** The format asked for first, then the other formats of its business entity. */
  private ServerStub.Reply barcodeFormats(long formatId) {
    JSONObject wanted = find(formats, formatId);
    if (wanted == null) {
      return ServerStub.error(404, "No barcode format " + formatId);
    }
    JSONArray list = new JSONArray();
    list.add(wanted);
    for (Object f : formats) {
      JSONObject format = (JSONObject) f;
      if (format != wanted && format.getLongValue("beId") == wanted.getLongValue("beId")) {
        list.add(format);
      }
    }
    return ServerStub.ok(list);
  }

  private static JSONObject find(JSONArray rows, long id) {
    for (Object r : rows) {
      if (((JSONObject) r).getLongValue("id") == id) {
        return (JSONObject) r;
      }
    }
    return null;
  }

  private JSONArray table(String type) {
    switch (type) {
      case "be":
        return entities;
      case "wmsbcfmt": {
        JSONArray rows = new JSONArray();
        for (Object f : formats) {
          JSONObject format = (JSONObject) f;
          rows.add(row(format.getLongValue("id"), format.getString("code"), format.getString("desc"),
              format.getLongValue("beId")));
        }
        return rows;
      }
      case "approvedLoc":
        return locations;
      case "pro":
      case "trdgpro":
        return products;
      case "proDualUnit":
        return dualUnits;
      default:
        return null;
    }
  }

  /** Rows meeting "beId=in=0,5=and=code=equal=P001" (each part optional). */
  private JSONArray lookup(String type, String conds) {
    JSONArray rows = table(type);
    JSONArray result = new JSONArray();
    if (rows == null) {
      return result;
    }
    List<String> beIds = new ArrayList<>();
    String code = null;
    for (String cond : conds.split("=and=")) {
      if (cond.startsWith("beId=in=")) {
        beIds.addAll(java.util.Arrays.asList(cond.substring(8).split(",")));
      } else if (cond.startsWith("code=equal=")) {
        code = cond.substring(11);
      }
    }
    for (Object r : rows) {
      JSONObject row = (JSONObject) r;
      if ((beIds.isEmpty() || beIds.contains(row.getString("beId"))) && (code == null || code.equals(row.getString("code")))) {
        result.add(row);
      }
    }
    return result;
  }

  /** A lookup's page (startRow..endRow, 1-based) of the rows of the entity whose code or description holds the text. */
  private ServerStub.Reply search(String type, Map<String, String> q) {
    JSONArray rows = table(type);
    if (rows == null) {
      return ServerStub.error(404, "No lookup " + type);
    }
    long beId = longOf(q.get("beId"));
    String conds = q.getOrDefault("conds", "");
    String hIds = conds.startsWith("hId=in=") ? "," + conds.substring(7).split("=and=")[0] + "," : null;
    String text = q.getOrDefault("quickSearchStr", "").toLowerCase(java.util.Locale.ROOT);
    JSONArray hits = new JSONArray();
    for (Object r : rows) {
      JSONObject row = (JSONObject) r;
      boolean inEntity = beId == 0 || type.equals("be") || row.getLongValue("beId") == 0 || row.getLongValue("beId") == beId;
      boolean matches = row.getString("code").toLowerCase(java.util.Locale.ROOT).contains(text)
          || row.getString("desc").toLowerCase(java.util.Locale.ROOT).contains(text);
      boolean inParent = hIds == null || !row.containsKey("hId") || hIds.contains("," + row.getString("hId") + ",");
      if (inEntity && matches && inParent) {
        hits.add(row);
      }
    }
    int start = (int) Math.max(1, longOf(q.get("startRow")));
    int end = q.containsKey("endRow") ? (int) longOf(q.get("endRow")) : hits.size();
    JSONObject page = values(new JSONArray(hits.subList(Math.min(start - 1, hits.size()), Math.min(end, hits.size()))));
    page.put("size", hits.size());
    return ServerStub.ok(page);
  }

  /** A row's value of the target field that ends with the name ("stkInT.proId" for "proId"). */
  private static Object valueOf(JSONObject row, String name) {
    for (String key : row.keySet()) {
      if (key.equals(name) || key.endsWith("." + name)) {
        return row.get(key);
      }
    }
    return null;
  }

  /** The entity's product barcodes equal to, or listing, the code. */
  private JSONArray barcodesOf(String code, long beId) {
    JSONArray list = new JSONArray();
    for (Object b : barcodes) {
      JSONObject barcode = (JSONObject) b;
      boolean listed = java.util.Arrays.asList(barcode.getString("barCode").split(";")).contains(code);
      if (listed && (beId == 0 || barcode.getLongValue("beId") == beId)) {
        list.add(barcode);
      }
    }
    return list;
  }

  /** A picking list as a source transaction: the ids of its products. */
  private ServerStub.Reply sourceProducts(long sourceId) {
    JSONObject picking = find(pickings, sourceId);
    JSONArray ids = new JSONArray();
    if (picking != null) {
      for (Object p : picking.getJSONArray("products")) {
        ids.add(((JSONObject) p).getLongValue("id"));
      }
    }
    return ServerStub.ok(ids);
  }

  private JSONObject productOf(Object idOrCode) {
    for (Object p : products) {
      JSONObject product = (JSONObject) p;
      if (String.valueOf(idOrCode).equals(product.getString("id")) || String.valueOf(idOrCode).equals(product.getString("code"))) {
        return product;
      }
    }
    return null;
  }

  /**
   * Each group becomes a record of its format's target module: its rows pass unless a row's
   * product is unknown or on hold (which only a draft may hold); stock moves by the saved rows.
   */
  private JSONArray upload(JSONArray groups) {
    JSONArray results = new JSONArray();
    for (Object g : groups) {
      JSONObject group = (JSONObject) g;
      JSONObject format = find(formats, group.getLongValue("formatId"));
      boolean draft = group.getBooleanValue("draft");
      JSONArray passed = new JSONArray();
      JSONArray details = new JSONArray();
      JSONArray rows = group.getJSONArray("data");
      for (int i = 0; i < rows.size(); i++) {
        JSONObject row = rows.getJSONObject(i);
        JSONObject product = productOf(valueOf(row, "proId"));
        String error = product == null ? "Unknown product"
            : product.getBooleanValue("onHold") && !draft ? "Product is on hold" : null;
        if (error == null) {
          passed.add(row);
          continue;
        }
        JSONObject locator = new JSONObject(true);
        locator.put("row", i + 1);
        JSONObject msg = new JSONObject(true);
        msg.put("errorDesc", error);
        msg.put("lockatorMess", String.valueOf(valueOf(row, "proId")));
        msg.put("locators", new JSONArray(java.util.Collections.singletonList(locator)));
        JSONObject fail = new JSONObject(true);
        fail.put("pass", false);
        fail.put("dataIds", new JSONArray(java.util.Collections.singletonList(row.getLongValue("__id"))));
        fail.put("msgs", new JSONArray(java.util.Collections.singletonList(msg)));
        details.add(fail);
      }
      if (!passed.isEmpty() && format != null) {
        JSONObject record = new JSONObject(true);
        record.put("code", format.getString("code") + "-" + String.format("%04d", records.size() + 1));
        record.put("module", format.getString("tarModule"));
        record.put("draft", draft);
        record.put("locId", group.getLongValue("locId"));
        record.put("tDate", group.getString("tDate"));
        record.put("saveUserId", group.getLongValue("saveUserId"));
        record.put("data", passed);
        records.add(record);
        JSONArray ids = new JSONArray();
        for (Object p : passed) {
          JSONObject row = (JSONObject) p;
          ids.add(row.getLongValue("__id"));
          if (!draft) {
            JSONObject product = productOf(valueOf(row, "proId"));
            double sign = "stkOut".equals(format.getString("tarModule")) ? -1 : 1;
            product.put("stock", product.getDoubleValue("stock") + sign * Double.parseDouble(String.valueOf(valueOf(row, "qty"))));
          }
        }
        JSONObject pass = new JSONObject(true);
        pass.put("pass", true);
        pass.put("draft", draft);
        pass.put("code", record.getString("code"));
        pass.put("dataIds", ids);
        details.add(pass);
      }
      JSONObject result = new JSONObject(true);
      result.put("formatId", group.getLongValue("formatId"));
      result.put("details", details);
      results.add(result);
    }
    return results;
  }

  private boolean isPickingSetting(Request request) {
    return request.path.equals("jsf/rfws/erp/moduleSettings") && "PickingList".equals(request.query.get("nodeKey"));
  }

  private static JSONObject picking(long id, String code, long beId, String lsp, long proId, String proCode,
      String proDesc, double toBePicked, boolean useLotno) {
    JSONObject o = new JSONObject(true);
    o.put("id", id);
    o.put("code", code);
    o.put("beId", beId);
    o.put("status", "draft");
    JSONObject lspRow = new JSONObject(true);
    lspRow.put("id", id + 100);
    lspRow.put("code", lsp);
    o.put("lsp", lspRow);
    JSONObject product = new JSONObject(true);
    product.put("id", proId);
    product.put("code", proCode);
    product.put("desc", proDesc);
    product.put("toBePicked", toBePicked);
    product.put("finalQty", 0);
    product.put("scanned", 0);
    product.put("adjQty", 0);
    product.put("useLotno", useLotno);
    product.put("lotNos", new JSONArray());
    product.put("photos", new JSONArray());
    JSONObject unit = new JSONObject(true);
    unit.put("id", 1);
    unit.put("code", "PCS");
    product.put("baseUnit", unit);
    o.put("products", new JSONArray(java.util.Collections.singletonList(product)));
    JSONObject parcel = new JSONObject(true);
    parcel.put("ttlQty", 1);
    parcel.put("ttlWeightKG", 2.5);
    parcel.put("lengthCm", 50);
    parcel.put("widthCm", 40);
    parcel.put("heightCm", 30);
    o.put("parcels", new JSONArray(java.util.Collections.singletonList(parcel)));
    return o;
  }

  private static JSONObject barcode(long proId, String proCode, String code, long beId, double qty, double ratioN,
      long lotNoId, String lotNo, String lot) {
    JSONObject o = new JSONObject(true);
    o.put("id", proId);
    o.put("proCode", proCode);
    o.put("beId", beId);
    o.put("barCode", code);
    o.put("code", proCode);
    o.put("basicUnitId", 1);
    o.put("basicUnitCode", "PCS");
    o.put("barCodeUnitId", ratioN == 1 ? 1 : 2);
    o.put("barCodeUnitCode", ratioN == 1 ? "PCS" : "BOX");
    o.put("barCodeQty", qty);
    o.put("finalizedQty", qty);
    o.put("ratioN", ratioN);
    o.put("ratioD", 1);
    o.put("lotNoId", lotNoId);
    o.put("lotNo", lotNo);
    o.put("lotnoLot", lot);
    return o;
  }

  private static JSONObject lot(long proId, long lotNoId, String lotNo, String lot) {
    JSONObject o = new JSONObject(true);
    o.put("proId", proId);
    o.put("lotNoId", lotNoId);
    o.put("lotno", lotNo);
    o.put("lotnoLot", lot);
    return o;
  }

  private static Map<String, String> form(Request request) {
    Map<String, String> fields = new java.util.HashMap<>();
    for (String pair : request.body().split("&")) {
      int eq = pair.indexOf('=');
      if (eq > 0) {
        fields.put(java.net.URLDecoder.decode(pair.substring(0, eq), java.nio.charset.StandardCharsets.UTF_8),
            java.net.URLDecoder.decode(pair.substring(eq + 1), java.nio.charset.StandardCharsets.UTF_8));
      }
    }
    return fields;
  }

  /**
   * Picking lists: the list, one list, its barcodes and lots, and save ("done"), confirm
   * ("pending") or clear ("clear"), each keeping what is posted and answering the list as it is now.
   */
  private ServerStub.Reply picking(Request request) {
    Map<String, String> q = request.query;
    if (isPickingSetting(request)) {
      JSONArray list = new JSONArray();
      for (String beId : q.getOrDefault("beIds", "").split(",")) {
        JSONObject setting = new JSONObject(true);
        setting.put("beId", longOf(beId));
        setting.put("module", "PickingList");
        setting.put("qtyDecimalPlace", 2);
        setting.put("accessMessage", "");
        list.add(setting);
      }
      return ServerStub.ok(data(list));
    }
    String[] parts = request.path.substring(PICKING.length()).split("/");
    if (request.method.equals("GET") && parts.length == 2 && parts[1].equals("list")) {
      long beId = longOf(q.get("beId"));
      String keyword = q.getOrDefault("keyword", "");
      JSONArray list = new JSONArray();
      for (Object p : pickings) {
        JSONObject picking = (JSONObject) p;
        if ((beId == 0 || picking.getLongValue("beId") == beId) && picking.getString("code").contains(keyword)) {
          list.add(picking);
        }
      }
      return ServerStub.ok(data(list));
    }
    if (request.method.equals("GET") && parts.length == 2 && parts[1].equals("barcodes")) {
      String code = q.getOrDefault("code", "");
      JSONArray list = new JSONArray();
      for (Object b : barcodes) {
        if (((JSONObject) b).getString("barCode").contains(code)) {
          list.add(b);
        }
      }
      return ServerStub.ok(data(list));
    }
    JSONObject picking = parts.length >= 2 ? find(pickings, longOf(parts[1])) : null;
    if (picking == null) {
      return ServerStub.error(404, "No picking list");
    }
    if (request.method.equals("GET") && parts.length == 2) {
      JSONObject products = new JSONObject(true);
      products.put("products", picking);
      return ServerStub.ok(data(products));
    }
    if (request.method.equals("GET") && parts.length == 3 && parts[2].equals("lots")) {
      JSONArray list = new JSONArray();
      for (Object l : lots) {
        if (((JSONObject) l).getLongValue("proId") == longOf(q.get("proId"))) {
          list.add(l);
        }
      }
      return ServerStub.ok(data(list));
    }
    if (request.method.equals("POST") && parts.length == 3) {
      Map<String, String> fields = form(request);
      switch (parts[2]) {
        case "done":
        case "pending":
          picking.put("products", JSON.parseArray(fields.get("products")));
          picking.put("parcels", JSON.parseArray(fields.get("parcels")));
          picking.put("status", parts[2].equals("done") ? "saved" : "confirmed");
          break;
        case "clear":
          for (Object p : picking.getJSONArray("products")) {
            JSONObject product = (JSONObject) p;
            product.put("finalQty", 0);
            product.put("scanned", 0);
            product.put("adjQty", 0);
            product.put("lotNos", new JSONArray());
          }
          picking.put("status", "draft");
          break;
        default:
          return ServerStub.error(400, "Unknown action " + parts[2]);
      }
      return ServerStub.ok(data(picking));
    }
    return null;
  }

  /** The records saved by uploads, for the tests and the start command. */
  public synchronized JSONArray records() {
    return records;
  }

  public synchronized double stock(String code) {
    return productOf(code).getDoubleValue("stock");
  }
}
