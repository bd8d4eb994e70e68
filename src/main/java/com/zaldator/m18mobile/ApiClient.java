/*
 * Builds service proxies and wraps their calls. create caches one Retrofit per server url and
 * builds it again when AppConfig's url changes. Its OkHttp client adds the current token from
 * AppCache to every request. call defers each request until subscription and uses toApiError to
 * map HTTP failures to exceptions that carry the server's message.
 */
package com.zaldator.m18mobile;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zaldator.m18networks.networkSetting.model.MfaApiException;
import com.zaldator.m18networks.networkSetting.model.RxApiException;

import io.reactivex.Observable;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Retrofit for the server the app is set to (AppConfig's server url): the session token goes
 * with each request, and a failed call ends in the server's message. A 401 means the session
 * expired: SessionExpiryHandler takes over.
 */
public class ApiClient {
  private static Retrofit retrofit;
  private static String baseUrl;

  public static synchronized <T> T create(Class<T> service) {
    String url = AppConfig.getInstance().getServerUrl();
    if (url == null || url.isEmpty()) {
      throw new IllegalStateException("No server is set");
    }
    // A changed url builds a new client. Otherwise every service interface is served by the same
    // Retrofit.
    if (retrofit == null || !url.equals(baseUrl)) {
      OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
        Request.Builder request = chain.request().newBuilder();
        // The token is read on each request, not when the client is built, so a later login takes
        // effect without a rebuild.
        String token = AppCache.INSTANCE.getAccount().getToken();
        if (token != null && !token.isEmpty()) {
          request.header("Authorization", "Bearer " + token);
        }
        return chain.proceed(request.build());
      }).build();
      retrofit = new Retrofit.Builder().baseUrl(url).client(client)
          .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
          .addConverterFactory(new FastJsonConverterFactory())
          .build();
      baseUrl = url;
    }
    return retrofit.create(service);
  }

  /** The call, made on subscription, with its HTTP errors turned into the server's message. */
  public static <T> Observable<T> call(java.util.concurrent.Callable<Observable<T>> request) {
    // defer makes the create call happen at subscription. A missing server then arrives as an
    // error in the stream, not as a throw when call is invoked.
    return Observable.defer(request).onErrorResumeNext((Throwable e) -> Observable.error(toApiError(e)));
  }

  static Throwable toApiError(Throwable e) {
    if (!(e instanceof HttpException)) {
      return e;
    }
    HttpException http = (HttpException) e;
    JSONObject body = null;
    try {
      okhttp3.ResponseBody error = http.response() != null ? http.response().errorBody() : null;
      body = error != null ? JSON.parseObject(error.string()) : null;
    } catch (Exception ignored) {
      // not JSON: the status text stands as the message
    }
    // The body's "message" wins when it is present. A missing body, or one that is not JSON, falls
    // back to the HTTP status message.
    String message = body != null && body.getString("message") != null ? body.getString("message") : http.message();
    // The mfa flag is checked first, so a 401 that asks for MFA returns before the session check
    // is posted.
    if (body != null && body.getBooleanValue("mfa")) {
      return new MfaApiException(http.code(), message);
    }
    if (http.code() == 401) {
      // Posted to the main looper because the error may arrive on another thread.
      new Handler(Looper.getMainLooper()).post(SessionExpiryHandler.INSTANCE::checkSession);
    }
    return new RxApiException(http.code(), message);
  }
}
