/*
 * Wraps one Retrofit GET: the view code fills the path, the document id goes in the query, and the
 * raw response is kept so the caller can read the canPrint header with the PDF.
 */
package com.zaldator.m18mobile;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/** A record's document as the server prints it: a PDF, its "canPrint" header telling if it may be shared. */
public class AttachService {
  interface Api {
    @GET("jsf/rfws/print/pdf/{viewCode}")
    Observable<Response<ResponseBody>> downloadPdf(@Path("viewCode") String viewCode, @Query("id") long docId);
  }

  public static Observable<Response<ResponseBody>> downloadPdf(String viewCode, long docId) {
    return ApiClient.call(() -> ApiClient.create(Api.class).downloadPdf(viewCode, docId));
  }
}
