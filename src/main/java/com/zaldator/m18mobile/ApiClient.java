package com.zaldator.m18mobile;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Retrofit for the saved server: its url is the base of every call, and the session token goes
 * with each request. Rebuilt when the server url changes.
 */
public class ApiClient {
  private static Retrofit retrofit;
  private static String baseUrl;

  public static synchronized <T> T create(Class<T> service) {
    String url = AppCache.INSTANCE.getServer().getUrl();
    if (url == null || url.isEmpty()) {
      throw new IllegalStateException("No server is set");
    }
    if (!url.endsWith("/")) {
      url = url + "/";
    }
    if (retrofit == null || !url.equals(baseUrl)) {
      OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
        Request.Builder request = chain.request().newBuilder();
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
}
