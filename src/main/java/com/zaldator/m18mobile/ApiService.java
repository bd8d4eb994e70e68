package com.zaldator.m18mobile;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** The core calls to the app's server. */
public class ApiService {

  interface Api {
    @GET("jsf/rfws/root/user/simpleInfo")
    Observable<JSONObject> getUserSimpleInfo(@Query("uid") long uid);

    @GET("jsf/rfws/root/app/moduleVersions")
    Observable<Map<String, String>> getAllAppModuleVersion();

    @GET("jsf/rfws/root/app/additionalModules")
    Observable<JSONArray> getAdditionalAppModule();

    @GET("jsf/rfws/root/app/mobileModuleSettings")
    Observable<JSONArray> getMobileModuleSetting();
  }

  private static Api api() {
    return ApiClient.create(Api.class);
  }

  public static Observable<JSONObject> getUserSimpleInfo(long uid) {
    return Observable.defer(() -> api().getUserSimpleInfo(uid));
  }

  public static Observable<Map<String, String>> getAllAppModuleVersion() {
    return Observable.defer(() -> api().getAllAppModuleVersion());
  }

  public static Observable<JSONArray> getAdditionalAppModule() {
    return Observable.defer(() -> api().getAdditionalAppModule());
  }

  public static Observable<JSONArray> getMobileModuleSetting() {
    return Observable.defer(() -> api().getMobileModuleSetting());
  }
}
