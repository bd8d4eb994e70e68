/*
 * Static wrappers that create the EsspApi client on each call and shape the replies. The currency
 * and the payment date go through LeaveApi.json, and the payment date is reduced to its data
 * string. The claim submission returns the raw Retrofit response so the caller can read its
 * status.
 */
package com.zaldator.m18mobile;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.Response;

/** My Claim's calls to the app's server (EsspApi's claim and ESSP paths). */
public class ClaimApi {
  private static EsspApi api() {
    return ApiClient.create(EsspApi.class);
  }

  /** The business entity's default currency: data[0] with id, code, sym. */
  public static Observable<JSONObject> fetchDefaultCurrency() {
    return LeaveApi.json(() -> api().getBeCur());
  }

  /** The payment date the server gives a claim of that type made on that date. */
  public static Observable<String> fetchPaymentDate(String date, long claimTypeId) {
    // Handed to the EsspApi method as one map; claimTypeId goes in boxed as a Long.
    Map<String, Object> headers = new HashMap<>();
    headers.put("date", date);
    headers.put("claimTypeId", claimTypeId);
    return LeaveApi.json(() -> api().getPaymentDate(headers)).map(json -> json.getString("data"));
  }

  /** Saves and submits the claim; the raw reply, whose status tells saved (200) from refused (400). */
  public static Observable<Response<ResponseBody>> submitClaim(long id, String module, String mainJson,
      String footerJson, String attachJson) {
    Map<String, Object> headers = new HashMap<>();
    headers.put("id", id);
    headers.put("type", module);
    // The three parts travel as separate JSON strings that the caller has already serialised.
    Map<String, String> body = new HashMap<>();
    body.put("mainJson", mainJson);
    body.put("footerJson", footerJson);
    body.put("attachJson", attachJson);
    return ApiClient.call(() -> api().saveEsspTran(headers, body));
  }
}
