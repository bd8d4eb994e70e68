package com.zaldator.m18mobile;

import com.alibaba.fastjson.JSONArray;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** Announcement and alert calls to the app's server. */
public class AttachApi {
  interface Api {
    @GET("jsf/rfws/root/notice/list")
    Observable<JSONArray> getNoticeList(@Query("noticeId") long noticeId);

    @GET("jsf/rfws/root/alert/list")
    Observable<JSONArray> getAlertList(@Query("alertId") long alertId);
  }

  public static Observable<JSONArray> getNoticeList(long noticeId) {
    return ApiClient.call(() -> ApiClient.create(Api.class).getNoticeList(noticeId));
  }

  public static Observable<JSONArray> getAlertList(long alertId) {
    return ApiClient.call(() -> ApiClient.create(Api.class).getAlertList(alertId));
  }
}
