/*
 * Retrofit endpoint that sends a GET to baws/ws/app/getIp with an m18id query and an Authorization
 * header. Callers get the raw response, with its status and unparsed body.
 */
package com.zaldator.m18mobile;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public interface IpService {

  @GET("baws/ws/app/getIp")
  Observable<Response<ResponseBody>> queryIp(@Query("m18id") String m18Id, @Header("Authorization") String token);
}
