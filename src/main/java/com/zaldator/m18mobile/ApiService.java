/*
 * Declares the server's root endpoints as a nested Retrofit interface and exposes each one through
 * a static method of the same shape. Every method builds a fresh proxy through api() inside
 * ApiClient.call. The proxy is therefore made at subscription with the current server url and
 * token, and HTTP failures arrive as exceptions that carry the server's message. Replies are read
 * by the FastJsonConverterFactory that ApiClient installs. They range from raw JSONObject and
 * JSONArray to typed lists, maps, strings and booleans.
 */
package com.zaldator.m18mobile;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zaldator.m18core.bean.BusinessEntity;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** The core calls to the app's server. */
public class ApiService {

  /**
   * Package-private, so outside callers go through the static wrappers, which add the error
   * mapping.
   */
  interface Api {
    @GET("jsf/rfws/root/user/simpleInfo")
    Observable<JSONObject> getUserSimpleInfo(@Query("uid") long uid);

    @GET("jsf/rfws/root/user/businessEntities")
    Observable<List<BusinessEntity>> getBusinessEntities();

    @GET("jsf/rfws/root/app/moduleVersions")
    Observable<Map<String, String>> getAllAppModuleVersion();

    @GET("jsf/rfws/root/app/additionalModules")
    Observable<JSONArray> getAdditionalAppModule();

    @GET("jsf/rfws/root/app/mobileModuleSettings")
    Observable<JSONArray> getMobileModuleSetting();

    @GET("jsf/rfws/root/server/companyUrl")
    Observable<String> resolveCompanyUrl(@Query("id") String companyId);

    @GET("jsf/rfws/root/server/deviceService")
    Observable<Boolean> getDeviceService();

    @GET("jsf/rfws/root/server/loginService")
    Observable<Boolean> getLoginService();

    @GET("jsf/rfws/root/server/info")
    Observable<Boolean> fetchServerInfo(@Query("id") String companyId);

    @POST("jsf/rfws/root/auth/login")
    Observable<JSONObject> login(@Body Map<String, Object> body);

    @GET("jsf/rfws/root/qr/verify")
    Observable<String> verifyQrKey(@Query("key") String key);

    @POST("jsf/rfws/root/qr/confirm")
    Observable<Boolean> confirmQrLogin(@Query("code") String code, @Query("login") boolean login);

    @POST("jsf/rfws/root/push/alias")
    Observable<Boolean> updatePushAlias(@Query("alias") String alias);

    @GET("jsf/rfws/root/pos/token")
    Observable<String> getPosToken(@Query("lang") String lang, @Query("sessionKey") String sessionKey);

    @GET("jsf/rfws/root/staffCard/card")
    Observable<String> getStaffCardService();

    @GET("jsf/rfws/root/staffCard/timeSheetMenu")
    Observable<String> getTimeSheetService();
  }

  /**
   * Called inside each wrapper's lambda rather than stored, so a server change between calls is
   * followed.
   */
  private static Api api() {
    return ApiClient.create(Api.class);
  }

  public static Observable<JSONObject> getUserSimpleInfo(long uid) {
    // The uid goes as a query value, and the reply comes back as raw JSON for the caller to read.
    return ApiClient.call(() -> api().getUserSimpleInfo(uid));
  }

  /** The business entities of the logged-in user. */
  public static Observable<List<BusinessEntity>> getBusinessEntities() {
    // The list is read into BusinessEntity objects by the converter, with no JSON left for the
    // caller to parse.
    return ApiClient.call(() -> api().getBusinessEntities());
  }

  public static Observable<Map<String, String>> getAllAppModuleVersion() {
    // A map of text to text, read straight from the reply.
    return ApiClient.call(() -> api().getAllAppModuleVersion());
  }

  public static Observable<JSONArray> getAdditionalAppModule() {
    // Unlike the typed calls, these two return the raw JSONArray, and each element is left for the
    // caller to read.
    return ApiClient.call(() -> api().getAdditionalAppModule());
  }

  public static Observable<JSONArray> getMobileModuleSetting() {
    return ApiClient.call(() -> api().getMobileModuleSetting());
  }

  /** The server url of a company id; "" for an unknown id. */
  public static Observable<String> resolveCompanyUrl(String companyId) {
    return ApiClient.call(() -> api().resolveCompanyUrl(companyId));
  }

  /** Whether the server registers devices. */
  public static Observable<Boolean> getDeviceService() {
    return ApiClient.call(() -> api().getDeviceService());
  }

  /** Whether the server offers domain login. */
  public static Observable<Boolean> getLoginService() {
    return ApiClient.call(() -> api().getLoginService());
  }

  /** Whether the server answers, for the company id or, with "", for itself. */
  public static Observable<Boolean> fetchServerInfo(String companyId) {
    // Only HttpException is mapped, so a network failure ends the stream with its own error rather
    // than emitting false.
    return ApiClient.call(() -> api().fetchServerInfo(companyId));
  }

  public static Observable<JSONObject> login(Map<String, Object> body) {
    // The body map is sent as the request body, as given. When the error body sets mfa, the
    // failure arrives as MfaApiException, which callers can tell apart from RxApiException.
    return ApiClient.call(() -> api().login(body));
  }

  /** The login code that the web page's QR key stands for. */
  public static Observable<String> verifyQrKey(String key) {
    return ApiClient.call(() -> api().verifyQrKey(key));
  }

  /** Checks the QR login (login false) or logs the web page in as this user (login true). */
  public static Observable<Boolean> confirmQrLogin(String code, boolean login) {
    // The code and flag go as query values on a POST that has no body.
    return ApiClient.call(() -> api().confirmQrLogin(code, login));
  }

  /** Keeps this device's push alias for the logged-in user. */
  public static Observable<Boolean> updatePushAlias(String alias) {
    return ApiClient.call(() -> api().updatePushAlias(alias));
  }

  /** The key that lets the server's POS page in as this session. */
  public static Observable<String> getPosToken(String lang, String sessionKey) {
    // Both values go as query parameters, and the key comes back as plain text.
    return ApiClient.call(() -> api().getPosToken(lang, sessionKey));
  }

  /** The user's staff card: the text its code shows; "" when the user has none. */
  public static Observable<String> getStaffCardService() {
    return ApiClient.call(() -> api().getStaffCardService());
  }

  /** The time sheet's menu codes for this user, ";staffcard;" when the card signs in. */
  public static Observable<String> getTimeSheetService() {
    return ApiClient.call(() -> api().getTimeSheetService());
  }
}
