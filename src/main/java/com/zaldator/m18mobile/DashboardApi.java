/*
 * Static wrappers over one Retrofit interface; each builds the client through ApiClient.create and
 * runs it through ApiClient.call. The list is always requested 20 at a time from the caller's
 * offset. Exports come back as raw Retrofit responses, so the caller can check the status and read
 * the file body. Chart data is turned back into JSON text for the widget view.
 */
package com.zaldator.m18mobile;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Dashboard calls to the app's server: the list (20 a page from an offset), one dashboard with
 * its widgets in a new context, keeping that context alive, a widget's chart data, the user's
 * download rights, and the exports.
 */
public class DashboardApi {
  interface Api {
    @GET("jsf/rfws/root/dashboard/list")
    Observable<JSONObject> list(@Query("keyword") String keyword, @Query("formatType") String formatType,
        @Query("offset") int offset, @Query("limit") int limit);

    @GET("jsf/rfws/root/dashboard/get")
    Observable<JSONObject> get(@Query("id") long id);

    @POST("jsf/rfws/root/dashboard/refreshContext")
    Observable<Boolean> refreshContext(@Query("contextId") long contextId);

    @GET("jsf/rfws/root/dashboard/chart")
    Observable<JSONObject> chart(@Query("formatId") long formatId, @Query("contextId") Long contextId, @Query("key") String key);

    @GET("jsf/rfws/root/dashboard/rights")
    Observable<Map<String, Object>> rights(@Query("menuCode") String menuCode);

    @GET("jsf/rfws/root/dashboard/export")
    Observable<Response<ResponseBody>> export(@Query("formatId") long formatId, @Query("type") String type);

    @GET("jsf/rfws/root/dashboard/downloadExport")
    Observable<Response<ResponseBody>> downloadExport(@Query("lrKey") String lrKey);
  }

  public static Observable<JSONObject> fetchDashboardValues(String keyword, String formatType, int offset) {
    // The page size is fixed at 20 here, and the list presenter's 20-item checks depend on it.
    return ApiClient.call(() -> ApiClient.create(Api.class).list(keyword, formatType, offset, 20));
  }

  public static Observable<JSONObject> getDashboard(long id) {
    return ApiClient.call(() -> ApiClient.create(Api.class).get(id));
  }

  public static Observable<Boolean> refreshContext(long contextId) {
    return ApiClient.call(() -> ApiClient.create(Api.class).refreshContext(contextId));
  }

  /** The widget's chart data as JSON text. */
  public static Observable<String> getChartData(long formatId, Long contextId, String key) {
    // The parsed object is serialised again because DashboardWidgetView.showChart takes text.
    return ApiClient.call(() -> ApiClient.create(Api.class).chart(formatId, contextId, key)).map(chart -> chart.toJSONString());
  }

  public static Observable<Map<String, Object>> getDownloadRights(String menuCode) {
    return ApiClient.call(() -> ApiClient.create(Api.class).rights(menuCode));
  }

  public static Observable<Response<ResponseBody>> exportDashboard(long formatId, String type) {
    return ApiClient.call(() -> ApiClient.create(Api.class).export(formatId, type));
  }

  public static Observable<Response<ResponseBody>> downloadExport(String lrKey) {
    return ApiClient.call(() -> ApiClient.create(Api.class).downloadExport(lrKey));
  }
}
