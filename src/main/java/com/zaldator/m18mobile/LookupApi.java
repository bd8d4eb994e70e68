/*
 * Retrofit endpoints for lookups, name card config and search, and related records. Each is a GET
 * that yields the raw response, so status checks and body parsing fall to the caller.
 */
package com.zaldator.m18mobile;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface LookupApi {

  @GET("jsf/rfws/telescope/getAvailableLookups") Observable<Response<ResponseBody>> getAvailableLookups();

  @GET("jsf/rfws/udfLookup/getNameCardConfig") Observable<Response<ResponseBody>> getNameCardConfig(@Query("stKey") String stKey);

  /**
   * encoded = true stops Retrofit from escaping paramDto, so callers must pass an already
   * URL-encoded string.
   */
  @GET("jsf/rfws/search/searchNameCard") Observable<Response<ResponseBody>> searchNameCard(
      @Query(value = "paramDto", encoded = true) String param);

  /**
   * The module code and record id fill the path segments rather than query parameters.
   */
  @GET("jsf/rfws/telescope/getRelatedRecord/{moduleCode}/{recordId}") Observable<Response<ResponseBody>> getRelatedRecord(
      @Path("moduleCode") String moduleCode, @Path("recordId") long recordId);

}
