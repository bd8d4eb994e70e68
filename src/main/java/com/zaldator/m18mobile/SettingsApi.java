/*
 * Declares the trading, warehouse and picking endpoints as one Retrofit interface and exposes each
 * through a static method. Each static method asks ApiClient for the interface inside the lambda
 * it hands to ApiClient.call. Query and path arguments map straight onto the request. The product
 * and price calls gather their many arguments into a map that is sent as query parameters. Every
 * method returns an RxJava Observable, and callers apply their own schedulers and lifecycle
 * binding.
 */
package com.zaldator.m18mobile;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/** The ERP trading calls to the app's server: settings, products, prices, clients, orders. */
public class SettingsApi {
  /**
   * Relative path prefixes, so they resolve against the base url of the Retrofit instance that
   * ApiClient builds.
   */
  private static final String ERP = "jsf/rfws/erp/";
  private static final String LSP = "jsf/rfws/lsp/";

  interface Api {
    /**
     * beIds is a comma-joined id list; queryModuleSettings sends an empty string for it.
     */
    @GET(ERP + "moduleSettings")
    Observable<JSONObject> moduleSettings(@Query("baseKey") String baseKey, @Query("nodeKey") String nodeKey,
        @Query("beIds") String beIds);

    @GET(ERP + "products")
    Observable<JSONObject> queryProducts(@Query("moduleId") long moduleId, @Query("keywords") String keywords,
        @Query("date") String date, @Query("sortBy") String sortBy, @Query("page") int page,
        @Query("activeOnly") boolean activeOnly);

    /**
     * The field's inputs travel as the JSON body, while the module, business entity and field name
     * go as query parameters.
     */
    @POST(ERP + "fieldChange")
    Observable<Map<String, Object>> fieldChange(@Query("module") String module, @Query("beId") long beId,
        @Query("field") String field, @Body JSONObject params);

    @GET(ERP + "tranProducts")
    Observable<JSONObject> tranProducts(@QueryMap Map<String, Object> params);

    @GET(ERP + "tranPrice")
    Observable<JSONObject> tranPrice(@QueryMap Map<String, Object> params);

    @GET(ERP + "sourceData")
    Observable<Map<String, Object>> sourceData(@Query("id") long id);

    @GET(ERP + "templates")
    Observable<JSONObject> templates(@Query("parentId") long parentId, @Query("category") String category);

    /**
     * type is a path segment: getCustomerList passes "cus" and getVendorList passes "ven".
     */
    @GET(ERP + "client/{type}")
    Observable<JSONObject> client(@Path("type") String type, @Query("beIds") String beIds, @Query("id") long id);

    @GET(ERP + "fileName")
    Observable<String> fileName(@Query("id") long id);

    @GET(ERP + "lookup/{type}")
    Observable<JSONObject> lookup(@Path("type") String type, @QueryMap Map<String, Object> params);

    @GET(ERP + "setting/{module}")
    Observable<JSONObject> transactionSetting(@Path("module") String module, @Query("beId") long beId);

    /**
     * The whole order is the JSON body, and the module goes in the path.
     */
    @POST(ERP + "trans/{module}")
    Observable<JSONObject> saveTransaction(@Path("module") String module, @Body JSONObject order);

    @GET(ERP + "trans/{module}/{id}")
    Observable<JSONObject> loadTransaction(@Path("module") String module, @Path("id") long id);

    @DELETE(ERP + "trans/{module}/{id}")
    Observable<Boolean> deleteTransaction(@Path("module") String module, @Path("id") long id);

    @GET("jsf/rfws/wms/barcodes")
    Observable<JSONObject> searchBarcode(@Query("code") String code, @Query("beId") long beId, @Query("proId") long proId,
        @Query("module") String module, @Query("page") int page);

    /**
     * Wrapped in Response rather than returning only the body, so the headers and status code stay
     * readable. The ResponseBody must be closed by whoever reads it.
     */
    @GET("jsf/rfws/root/attach/download")
    Observable<retrofit2.Response<okhttp3.ResponseBody>> downloadFile(@Query("id") long id);

    /**
     * The body is a top-level JSON array, unlike the JSON objects the other calls return.
     */
    @GET("jsf/rfws/wms/settings")
    Observable<JSONArray> wmsSettings();

    @GET(LSP + "picking/list")
    Observable<JSONObject> pickingList(@Query("beId") long beId, @Query("keyword") String keyword);

    @GET(LSP + "picking/{id}")
    Observable<JSONObject> picking(@Path("id") long id, @Query("beId") long beId);

    @GET(LSP + "picking/barcodes")
    Observable<JSONObject> pickingBarcodes(@Query("code") String code, @Query("pickingId") long pickingId,
        @Query("proId") int proId, @Query("module") String module, @Query("page") int page);

    @FormUrlEncoded
    @POST(LSP + "picking/{id}/{action}")
    Observable<JSONObject> submitPicking(@Path("id") long id, @Path("action") String action, @Field("beId") long beId,
        @Field("lspId") long lspId, @Field("parcels") String parcels, @Field("products") String products);

    @GET(LSP + "picking/{id}/lots")
    Observable<JSONObject> pickingLots(@Path("id") long id, @Query("proId") long proId, @Query("keyId") long keyId);
  }

  /**
   * Asks ApiClient for the interface on every call instead of keeping one, and each public method
   * calls it from inside its lambda.
   */
  private static Api api() {
    return ApiClient.create(Api.class);
  }

  /** The module's settings of the user's business entities: {"data": [ModuleSetting]}. */
  public static Observable<JSONObject> queryModuleSettings(String baseKey, String nodeKey) {
    // Sends an empty beIds value; the caller supplies both the base key and the node key.
    return ApiClient.call(() -> api().moduleSettings(baseKey, nodeKey, ""));
  }

  public static Observable<JSONObject> getModuleSettings(List<Long> beIds, String key) {
    // The base key comes from ModuleNodeHelper rather than from the caller. The ids are joined by
    // JoinUtils with a "," separator, and a null list throws at toArray before any request.
    return ApiClient.call(() -> api().moduleSettings(ModuleNodeHelper.getBaseKey(), key, JoinUtils.join(beIds.toArray(), ",")));
  }

  /** One page (20) of products: {"data": [Product]}. */
  public static Observable<JSONObject> queryProducts(long moduleId, String keywords, String date, String sortBy,
      int page, boolean activeOnly) {
    return ApiClient.call(() -> api().queryProducts(moduleId, keywords, date, sortBy, page, activeOnly));
  }

  /** The values that follow from a changed field, by field name; params is a JSON object. */
  public static Observable<Map<String, Object>> loadLookupValues(String module, long beId, String field, String params) {
    // params is parsed with fastjson inside the lambda, so text that is not a JSON object throws
    // there rather than at the call site.
    return ApiClient.call(() -> api().fieldChange(module, beId, field, JSONObject.parseObject(params)));
  }

  /** The products of the given ids as a line takes them: {"data": [TranProduct]}. */
  public static Observable<JSONObject> loadProducts(String props, long beId, long virDeptId, long cliId, long curId,
      double rate, String module, String ids) {
    // A fresh map on each call; the url's parameter order follows HashMap iteration, not the
    // argument order.
    Map<String, Object> q = new java.util.HashMap<>();
    q.put("props", props);
    q.put("beId", beId);
    q.put("virDeptId", virDeptId);
    q.put("cliId", cliId);
    q.put("curId", curId);
    q.put("rate", rate);
    q.put("module", module);
    q.put("ids", ids);
    return ApiClient.call(() -> api().tranProducts(q));
  }

  /**
   * A product's price for a line: {"data": [{proId, up, unitId, disc}]}. extra1..4 are the
   * weight unit, measure unit, unit price origin and description origin of a sales order; mode is
   * its flow type id.
   */
  public static Observable<JSONObject> loadProductPrice(String module, long beId, long cliId, long virDeptId,
      long curId, double rate, long proId, double qty, long unitId, double qty2, long unitId2, double qty3,
      long unitId3, double vatPer, double disc, String tDate, String extra1, String extra2, String extra3,
      String extra4, boolean withPrice, boolean withStock, String sourceType, long mode) {
    // Unlike loadProducts, this map also carries qty, the three unit pairs, vatPer, disc, the two
    // flags and mode. extra1 to extra4 are added only when non-null, so the @QueryMap null check
    // never meets them.
    Map<String, Object> q = new java.util.HashMap<>();
    q.put("module", module);
    q.put("beId", beId);
    q.put("cliId", cliId);
    q.put("proId", proId);
    q.put("qty", qty);
    q.put("unitId", unitId);
    q.put("vatPer", vatPer);
    q.put("disc", disc);
    q.put("tDate", tDate);
    q.put("sourceType", sourceType);
    q.put("virDeptId", virDeptId);
    q.put("curId", curId);
    q.put("rate", rate);
    q.put("qty2", qty2);
    q.put("unitId2", unitId2);
    q.put("qty3", qty3);
    q.put("unitId3", unitId3);
    if (extra1 != null) q.put("extra1", extra1);
    if (extra2 != null) q.put("extra2", extra2);
    if (extra3 != null) q.put("extra3", extra3);
    if (extra4 != null) q.put("extra4", extra4);
    q.put("withPrice", withPrice);
    q.put("withStock", withStock);
    q.put("mode", mode);
    return ApiClient.call(() -> api().tranPrice(q));
  }

  /** A quotation's values for an order: main fields by name and its "footers". */
  public static Observable<Map<String, Object>> loadSourceData(long id) {
    return ApiClient.call(() -> api().sourceData(id));
  }

  /** The templates of a module in a business entity: {"values": [Template]}. */
  public static Observable<JSONObject> fetchTemplates(long parentId, String category) {
    return ApiClient.call(() -> api().templates(parentId, category));
  }

  /** A customer's info with its amounts: {"data": Client}. */
  public static Observable<JSONObject> getCustomerList(List<Long> beIds, long id) {
    return ApiClient.call(() -> api().client("cus", JoinUtils.join(beIds.toArray(), ","), id));
  }

  public static Observable<JSONObject> getVendorList(List<Long> beIds, long id) {
    return ApiClient.call(() -> api().client("ven", JoinUtils.join(beIds.toArray(), ","), id));
  }

  public static Observable<String> getFileName(long id) {
    return ApiClient.call(() -> api().fileName(id));
  }

  /** A lookup's rows: {"values": [{id, code, desc, ...}]}. */
  public static Observable<JSONObject> lookup(String type, Map<String, Object> params) {
    return ApiClient.call(() -> api().lookup(type, params));
  }

  /** A module's transaction settings in a business entity: vatPer, sysAssignOnly, footers. */
  public static Observable<JSONObject> getTransactionSetting(String module, long beId) {
    return ApiClient.call(() -> api().transactionSetting(module, beId));
  }

  /** Saves the order (new when its id is 0): {"id", "code"}. */
  public static Observable<JSONObject> saveTransaction(String module, JSONObject order) {
    return ApiClient.call(() -> api().saveTransaction(module, order));
  }

  public static Observable<JSONObject> loadTransaction(String module, long id) {
    return ApiClient.call(() -> api().loadTransaction(module, id));
  }

  public static Observable<Boolean> deleteTransaction(String module, long id) {
    return ApiClient.call(() -> api().deleteTransaction(module, id));
  }

  /** The WMS settings of each business entity: [{beId, skipUniqueCode, useLotno, wmsVersion}]. */
  public static Observable<JSONArray> fetchWmsSettings() {
    return ApiClient.call(() -> api().wmsSettings());
  }

  /** The business entity's product barcodes equal to or holding the code: {"data": [{barCode, code, ...}]}. */
  public static Observable<JSONObject> searchBarcode(String code, long beId, long proId, String module, int page) {
    return ApiClient.call(() -> api().searchBarcode(code, beId, proId, module, page));
  }

  /** An attachment's file, with its name in the "filename" header. */
  public static Observable<retrofit2.Response<okhttp3.ResponseBody>> downloadFile(long id) {
    return ApiClient.call(() -> api().downloadFile(id));
  }

  /** The picking lists of a business entity whose code holds the keyword: {"data": [PickingData]}. */
  public static Observable<JSONObject> getPickingList(long beId, String keyword) {
    return ApiClient.call(() -> api().pickingList(beId, keyword));
  }

  /** One picking list with its products and parcels: {"data": {"products": PickingData}}. */
  public static Observable<JSONObject> getPickingData(long beId, long id) {
    // Takes beId before id, while the interface method takes id first; the arguments are swapped
    // on the way through.
    return ApiClient.call(() -> api().picking(id, beId));
  }

  /** The products' barcodes equal to or holding the code: {"data": [ProBarCode]}. */
  public static Observable<JSONObject> getBarCodes(String code, long pickingId, int proId, String module, int page) {
    return ApiClient.call(() -> api().pickingBarcodes(code, pickingId, proId, module, page));
  }

  /** Saves ("done"), confirms ("pending") or clears ("clear") a picking list: {"data": PickingData}. */
  public static Observable<JSONObject> submitPicking(long beId, String action, long id, long lspId, String parcels,
      String products) {
    // The argument order differs from the interface's: this method takes beId first and action
    // before id, then passes them on as id, action, beId.
    return ApiClient.call(() -> api().submitPicking(id, action, beId, lspId, parcels, products));
  }

  /** A product's lots in the picking list: {"data": [{lotNoId, lotno, lotnoLot}]}. */
  public static Observable<JSONObject> getPickingLots(long pickingId, long proId, long keyId) {
    return ApiClient.call(() -> api().pickingLots(pickingId, proId, keyId));
  }
}
