/*
 * Fetches a stored file by its numeric id through ApiClient; it emits the whole Retrofit Response,
 * not only the body, so callers can read the headers as well as stream the bytes.
 */
package com.zaldator.m18mobile;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** A stored file by its id, with the server's headers (its name under "filename"). */
public class DownloadApi {
  interface Api {
    @GET("jsf/rfws/root/attach/download")
    Observable<Response<ResponseBody>> download(@Query("id") long id);
  }

  public static Observable<Response<ResponseBody>> download(long id) {
    return ApiClient.call(() -> ApiClient.create(Api.class).download(id));
  }
}
