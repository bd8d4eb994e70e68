/*
 * Stand-in for the app's ERP server (a host that is not rebuilt), used by the tests and the start
 * command. A small HTTP server on 127.0.0.1 with an in-memory seed it creates itself (one company,
 * three users, module lists, app versions); every reply is computed from the request and that
 * state plus what clients post (tokens, QR login sessions, push aliases).
 */
package com.zaldator.stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ServerStub {
  private static final String API = "jsf/rfws/root/";
  private static final List<String> ALL_MODULES = Arrays.asList(
      "dms", "dashboard", "announcement", "workflow", "dataCapture", "eMyClaim", "eLeaveEnquiry", "ERP",
      "SalesQuotation", "SalesOrder", "PurchaseOrder", "StockTake", "PickingList",
      "wmsDataCapture", "basicDataCapture", "posScanner", "tms", "Customer", "Vendor", "Product", "telescope",
      "myLeaveAppli", "myLeaveEnquiry", "myLeaveBalance", "mgtLeaveEnquiry",
      "myPayrollEnquiry", "myIR56BForm", "myInterview", "staffCard",
      "schedule", "sharedSchedule", "scheduleEvent",
      "myAttResult", "mgtAttResult", "myOTApp", "roster");
  /** Modules opened in the self-service app by its URL scheme (this app declares the schemes). */
  private static final Map<String, String> URL_SCHEMES = Map.of("myPayrollEnquiry", "m18payessp://payroll",
      "myIR56BForm", "m18hklawessp://ir56b", "myInterview", "m18recruitessp://interview", "staffCard", "m18staffcard://card",
      "schedule", "m18schedule://calendar");
  private static final int EXPIRES_IN = 3600;

  /** Server settings. */
  private final boolean deviceServiceEnabled = true;
  private final boolean loginServiceEnabled = false;

  private final SecureRandom random = new SecureRandom();
  private final HttpServer server;
  private final ExecutorService executor;
  private final String url;

  // All state below is guarded by "this".
  private final Map<String, String> companyUrls = new LinkedHashMap<>();
  private final Map<String, String> companyNames = new LinkedHashMap<>();
  private final Map<Long, User> users = new LinkedHashMap<>();
  private final JSONObject appVersions = new JSONObject(true);
  private final JSONArray additionalApps = new JSONArray();
  private final Map<String, Long> accessTokens = new HashMap<>();
  private final Map<String, Long> refreshTokens = new HashMap<>();
  private final Map<String, Qr> qrByKey = new HashMap<>();
  private final Map<String, String> qrKeyByCode = new HashMap<>();
  private final Map<Long, String> pushAliases = new HashMap<>();

  private static final class User {
    long uid;
    String loginCode;
    String password;
    String desc;
    String userType;
    long employeeId;
    String email;
    String mobile;
    String mfaCode; // null when the user needs no MFA
    Set<String> modules;
    JSONArray businessEntities = new JSONArray();
  }

  private static final class Qr {
    String state = "pending";
    String code;
    Long uid; // the web session's user once loggedIn
  }

  public static final class Reply {
    final int status;
    final byte[] body;
    final String contentType;
    final Map<String, String> headers = new LinkedHashMap<>();

    /** The reply with that header too. */
    public Reply header(String name, String value) {
      headers.put(name, value);
      return this;
    }

    Reply(int status, Object value) {
      this(status, JSON.toJSONString(value, SerializerFeature.WriteMapNullValue)
          .getBytes(StandardCharsets.UTF_8), "application/json; charset=UTF-8");
    }

    Reply(int status, byte[] body, String contentType) {
      this.status = status;
      this.body = body;
      this.contentType = contentType;
    }
  }

  /** The areas beyond sign-in and the menu; each answers its own paths. */
  private final List<Area> areas = new java.util.ArrayList<>();

  private ServerStub() throws IOException {
    server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
    url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    seed();
    areas.add(new PayArea(this)); // before WmsArea, which refuses every other wms/search/*
    areas.add(new ScheduleArea(this)); // before WmsArea too
    areas.add(new WmsArea(this)); // before ErpArea: it answers the picking list's erp/moduleSettings
    areas.add(new AttendanceArea(this));
    areas.add(new LeaveArea(this)); // before WorkflowArea, which answers every other entity/read/*
    areas.add(new WorkflowArea(this));
    areas.add(new TmsArea(this));
    areas.add(new ErpArea(this));
    areas.add(new FilesArea(this));
    areas.add(new CommonArea(this));
    areas.add(new PushArea(this));
    executor = Executors.newFixedThreadPool(4, r -> {
      Thread t = new Thread(r, "server-stub");
      t.setDaemon(true);
      return t;
    });
    server.createContext("/", this::handle);
    server.setExecutor(executor);
  }

  public static ServerStub start() {
    try {
      ServerStub stub = new ServerStub();
      stub.server.start();
      return stub;
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  public String url() {
    return url;
  }

  public void stop() {
    server.stop(0);
    executor.shutdownNow();
  }

  /** What the web login page does: same as POST qr/create; returns the key. */
  public synchronized String createQrKey() {
    String key = randomString();
    qrByKey.put(key, new Qr());
    return key;
  }

  /** "pending" | "checked" | "loggedIn", or null for an unknown key. */
  public synchronized String qrState(String key) {
    Qr qr = qrByKey.get(key);
    return qr == null ? null : qr.state;
  }

  /** Every access token issued so far becomes expired (401); refresh tokens stay valid. */
  /** The version of one of the server's apps, as the app reads it at sign-in. */
  public synchronized void setAppVersion(String app, String version) {
    appVersions.put(app, version);
  }

  public synchronized void expireTokens() {
    accessTokens.clear();
  }

  /** The seeded users (id, code, desc, employeeId), for the areas' lookups. */
  public synchronized JSONArray userList() {
    JSONArray list = new JSONArray();
    for (User u : users.values()) {
      JSONObject o = entity(u.uid, u.loginCode, u.desc);
      o.put("employeeId", u.employeeId);
      list.add(o);
    }
    return list;
  }

  /** Whether the user's modules hold that code (the server's access rights). */
  public synchronized boolean isGranted(long uid, String code) {
    User u = users.get(uid);
    return u != null && u.modules.contains(code);
  }

  /** The last push alias posted by that user, or null. */
  public synchronized String pushAlias(long uid) {
    return pushAliases.get(uid);
  }

  private void seed() {
    companyUrls.put("demo", url);
    companyNames.put("demo", "Demo Company");

    User admin = user(1, "admin", "admin123", "Administrator", "admin", 101, ALL_MODULES);
    admin.email = "admin@demo.example";
    admin.mobile = "5550101";
    admin.businessEntities.add(entity(1, "HK", "Hong Kong"));
    admin.businessEntities.add(entity(2, "SZ", "Shenzhen"));
    admin.modules.add("esspMyClaim");

    User staff = user(2, "staff", "staff123", "Staff Member", "staff", 102, Arrays.asList(
        "workflow", "eLeaveEnquiry", "eMyClaim", "announcement", "dashboard",
        "myLeaveAppli", "myLeaveEnquiry", "myLeaveBalance",
        "myPayrollEnquiry", "myIR56BForm", "myInterview", "staffCard", "schedule", "scheduleEvent",
        "myAttResult", "myOTApp", "roster"));
    staff.businessEntities.add(entity(1, "HK", "Hong Kong"));

    User mfa = user(3, "mfa", "mfa123", "Secure User", "staff", 103,
        Arrays.asList("workflow", "announcement"));
    mfa.mfaCode = "246810";

    // granted two trading modules but not ERP itself, which their menu entries check
    user(4, "clerk", "clerk123", "Sales Clerk", "staff", 104, Arrays.asList("SalesOrder", "PickingList"));
    User keeper = user(5, "keeper", "keeper123", "Store Keeper", "staff", 105,
        Arrays.asList("wmsDataCapture", "basicDataCapture", "PickingList"));
    keeper.businessEntities.add(entity(1, "HK", "Hong Kong"));

    appVersions.put("caw", "6.40.1000");
    appVersions.put("ch01_essp", "6.20.100");
    appVersions.put("ch01_leaveessp", "6.20.100");
    appVersions.put("ch01_compleave", "6.20.100");
    appVersions.put("ch01_recruitessp", "6.20.100");
    appVersions.put("ch01_staffcard", "6.20.100");

    JSONObject wms = new JSONObject(true);
    wms.put("appCode", "wms");
    wms.put("appDesc", "Warehouse");
    wms.put("androidPackage", "com.zaldator.wms");
    additionalApps.add(wms);
    JSONObject essp = new JSONObject(true);
    essp.put("appCode", "essp");
    essp.put("appDesc", "Self Service");
    essp.put("androidPackage", "com.zaldator.m25mobile");
    additionalApps.add(essp);
  }

  private User user(long uid, String code, String password, String desc, String type,
      long employeeId, List<String> modules) {
    User u = new User();
    u.uid = uid;
    u.loginCode = code;
    u.password = password;
    u.desc = desc;
    u.userType = type;
    u.employeeId = employeeId;
    u.modules = new LinkedHashSet<>(modules);
    users.put(uid, u);
    return u;
  }

  private static JSONObject entity(long id, String code, String desc) {
    JSONObject o = new JSONObject(true);
    o.put("id", id);
    o.put("code", code);
    o.put("desc", desc);
    return o;
  }

  private String randomString() {
    byte[] bytes = new byte[16];
    random.nextBytes(bytes);
    StringBuilder sb = new StringBuilder();
    for (byte b : bytes) {
      sb.append(String.format("%02x", b));
    }
    return sb.toString();
  }

  // ---- HTTP ----

  private void handle(HttpExchange exchange) throws IOException {
    try {
      Reply reply;
      try {
        String path = exchange.getRequestURI().getPath();
        path = path.startsWith("/") ? path.substring(1) : path;
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        byte[] bytes = exchange.getRequestBody().readAllBytes();
        Map<String, String> headers = new java.util.TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        exchange.getRequestHeaders().forEach((name, values) -> headers.put(name, values.get(0)));
        reply = route(exchange.getRequestMethod(), path, query, bytes, headers);
      } catch (RuntimeException e) {
        reply = error(500, "Server error: " + e);
      }
      byte[] bytes = reply.body;
      exchange.getResponseHeaders().set("Content-Type", reply.contentType);
      reply.headers.forEach((name, value) -> exchange.getResponseHeaders().set(name, value));
      exchange.sendResponseHeaders(reply.status, bytes.length);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(bytes);
      }
    } finally {
      exchange.close();
    }
  }

  private static Map<String, String> parseQuery(String raw) {
    Map<String, String> params = new HashMap<>();
    if (raw == null || raw.isEmpty()) {
      return params;
    }
    for (String pair : raw.split("&")) {
      int eq = pair.indexOf('=');
      String name = eq < 0 ? pair : pair.substring(0, eq);
      String value = eq < 0 ? "" : pair.substring(eq + 1);
      params.merge(URLDecoder.decode(name, StandardCharsets.UTF_8),
          URLDecoder.decode(value, StandardCharsets.UTF_8), (first, next) -> first + "," + next);
    }
    return params;
  }

  public static Reply ok(Object value) {
    return new Reply(200, value);
  }

  public static Reply bytes(byte[] body, String contentType) {
    return new Reply(200, body, contentType);
  }

  public static Reply error(int status, String message) {
    JSONObject o = new JSONObject(true);
    o.put("message", message);
    return new Reply(status, o);
  }

  public static final Reply TOKEN_EXPIRED = error(401, "Token expired");

  private synchronized Reply route(String method, String path, Map<String, String> q,
      byte[] bytes, Map<String, String> headers) {
    String contentType = headers.get("Content-Type");
    String authorization = headers.get("Authorization");
    String body = new String(bytes, StandardCharsets.UTF_8);
    String endpoint = path.startsWith(API) ? path.substring(API.length()) : null;
    String wanted = endpoint == null ? null : requiredMethod(endpoint);
    if (wanted == null) {
      User user = authUser(authorization);
      Request request = new Request(method, path, endpoint, q, bytes, contentType,
          user == null ? null : user.uid, user == null ? null : user.loginCode,
          user == null ? 0 : user.employeeId, headers);
      for (Area area : areas) {
        Reply reply = area.route(request);
        if (reply != null) {
          return reply;
        }
      }
      return error(404, "Not found");
    }
    if (!wanted.equalsIgnoreCase(method)) {
      return error(405, "Method not allowed");
    }
    switch (endpoint) {
      case "server/info": {
        String id = q.getOrDefault("id", "");
        return ok(id.isEmpty() || companyUrls.containsKey(id));
      }
      case "server/companyUrl":
        return ok(companyUrls.getOrDefault(q.getOrDefault("id", ""), ""));
      case "server/deviceService":
        return ok(deviceServiceEnabled);
      case "server/loginService":
        return ok(loginServiceEnabled);
      case "auth/login":
        return login(body);
      case "auth/refresh":
        return refresh(body);
      case "qr/create":
        return qrCreate();
      case "qr/status":
        return qrStatus(q.get("key"));
      default:
        break;
    }
    User user = authUser(authorization);
    if (user == null) {
      return TOKEN_EXPIRED;
    }
    switch (endpoint) {
      case "user/simpleInfo":
        return simpleInfo(q.get("uid"));
      case "user/businessEntities":
        return ok(user.businessEntities);
      case "app/moduleVersions":
        return ok(appVersions);
      case "app/additionalModules":
        return ok(additionalApps);
      case "app/mobileModuleSettings":
        return moduleSettings(user);
      case "qr/verify":
        return qrVerify(q.get("key"));
      case "qr/confirm":
        return qrConfirm(user, q.get("code"), Boolean.parseBoolean(q.get("login")));
      case "push/alias":
        return pushAlias(user, q.get("alias"));
      default:
        return error(404, "Not found");
    }
  }

  private static String requiredMethod(String endpoint) {
    switch (endpoint) {
      case "server/info":
      case "server/companyUrl":
      case "server/deviceService":
      case "server/loginService":
      case "user/simpleInfo":
      case "user/businessEntities":
      case "app/moduleVersions":
      case "app/additionalModules":
      case "app/mobileModuleSettings":
      case "qr/verify":
      case "qr/status":
        return "GET";
      case "auth/login":
      case "auth/refresh":
      case "qr/create":
      case "qr/confirm":
      case "push/alias":
        return "POST";
      default:
        return null;
    }
  }

  private User authUser(String authorization) {
    if (authorization == null || !authorization.startsWith("Bearer ")) {
      return null;
    }
    Long uid = accessTokens.get(authorization.substring("Bearer ".length()).trim());
    return uid == null ? null : users.get(uid);
  }

  private static JSONObject parseObject(String body) {
    try {
      return JSON.parseObject(body);
    } catch (RuntimeException e) {
      return null;
    }
  }

  private Reply login(String body) {
    JSONObject req = parseObject(body);
    if (req == null) {
      return error(400, "Invalid request body");
    }
    String loginCode = req.getString("loginCode");
    String password = req.getString("password");
    String mfaCode = req.getString("mfaCode");
    User user = null;
    for (User u : users.values()) {
      if (u.loginCode.equals(loginCode)) {
        user = u;
      }
    }
    if (user == null || !user.password.equals(password)) {
      return error(401, "Incorrect login code or password");
    }
    if (user.mfaCode != null) {
      if (mfaCode == null || mfaCode.isEmpty()) {
        return mfaError(428, "MFA code required");
      }
      if (!user.mfaCode.equals(mfaCode)) {
        return mfaError(401, "Incorrect MFA code");
      }
    }
    String refreshToken = randomString();
    refreshTokens.put(refreshToken, user.uid);
    return session(user, refreshToken);
  }

  private static Reply mfaError(int status, String message) {
    JSONObject o = new JSONObject(true);
    o.put("message", message);
    o.put("mfa", true);
    return new Reply(status, o);
  }

  private Reply refresh(String body) {
    JSONObject req = parseObject(body);
    String refreshToken = req == null ? null : req.getString("refreshToken");
    Long uid = refreshToken == null ? null : refreshTokens.get(refreshToken);
    User user = uid == null ? null : users.get(uid);
    if (user == null) {
      return error(401, "Session expired");
    }
    return session(user, refreshToken);
  }

  private Reply session(User user, String refreshToken) {
    String token = randomString();
    accessTokens.put(token, user.uid);
    JSONObject o = new JSONObject(true);
    o.put("uid", user.uid);
    o.put("loginCode", user.loginCode);
    o.put("token", token);
    o.put("refreshToken", refreshToken);
    o.put("expiresIn", EXPIRES_IN);
    return ok(o);
  }

  private Reply simpleInfo(String uidParam) {
    User u = null;
    try {
      u = uidParam == null ? null : users.get(Long.parseLong(uidParam.trim()));
    } catch (NumberFormatException e) {
      // falls through to 404
    }
    if (u == null) {
      return error(404, "No such user");
    }
    JSONObject o = new JSONObject(true);
    o.put("id", u.uid);
    o.put("code", u.loginCode);
    o.put("desc", u.desc);
    o.put("userType", u.userType);
    o.put("employeeId", u.employeeId);
    o.put("email", u.email);
    o.put("mobile", u.mobile);
    return ok(o);
  }

  private Reply moduleSettings(User user) {
    JSONArray list = new JSONArray();
    for (String code : ALL_MODULES) {
      if (user.modules.contains(code)) {
        JSONObject o = new JSONObject(true);
        o.put("module", code);
        o.put("openInOther", URL_SCHEMES.containsKey(code));
        JSONObject android = new JSONObject(true);
        if (URL_SCHEMES.containsKey(code)) {
          android.put("appCode", "essp");
          android.put("activityName", URL_SCHEMES.get(code));
        }
        o.put("setting", android.isEmpty() ? new JSONObject() : new JSONObject(Map.of("android", android)));
        list.add(o);
      }
    }
    return ok(list);
  }

  private Reply qrCreate() {
    String key = createQrKey();
    JSONObject o = new JSONObject(true);
    o.put("key", key);
    o.put("qrText", url + "qrlogin?key=" + key);
    return ok(o);
  }

  private Reply qrVerify(String key) {
    Qr qr = key == null ? null : qrByKey.get(key);
    if (qr == null) {
      return error(400, "Invalid QR code");
    }
    if (qr.code != null) {
      qrKeyByCode.remove(qr.code);
    }
    qr.code = randomString();
    qrKeyByCode.put(qr.code, key);
    return ok(qr.code);
  }

  private Reply qrConfirm(User user, String code, boolean login) {
    String key = code == null ? null : qrKeyByCode.get(code);
    Qr qr = key == null ? null : qrByKey.get(key);
    if (qr == null || "loggedIn".equals(qr.state)) {
      return error(400, "QR code expired");
    }
    if (login) {
      qr.state = "loggedIn";
      qr.uid = user.uid;
      qrKeyByCode.remove(code); // a code logs in once
    } else {
      qr.state = "checked";
    }
    return ok(true);
  }

  private Reply qrStatus(String key) {
    Qr qr = key == null ? null : qrByKey.get(key);
    if (qr == null) {
      return error(400, "Invalid QR code");
    }
    User u = qr.uid == null ? null : users.get(qr.uid);
    JSONObject o = new JSONObject(true);
    o.put("state", qr.state);
    o.put("loginCode", "loggedIn".equals(qr.state) && u != null ? u.loginCode : null);
    return ok(o);
  }

  private Reply pushAlias(User user, String alias) {
    if (alias == null || alias.isEmpty()) {
      return error(400, "Missing alias");
    }
    pushAliases.put(user.uid, alias);
    return ok(true);
  }
}
