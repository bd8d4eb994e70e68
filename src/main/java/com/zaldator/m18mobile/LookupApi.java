package com.zaldator.m18mobile;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface LookupApi {

  @GET("jsf/rfws/telescope/getAvailableLookups") RxObservable<ApiResponse<ApiPayload>> getAvailableLookups();

  @GET("jsf/rfws/udfLookup/getNameCardConfig") RxObservable<ApiResponse<ApiPayload>> getNameCardConfig(@Query("stKey") String stKey);

  /**
   * With encoded = true, Retrofit sends paramDto as given, so callers must URL-encode it.
   */
  @GET("jsf/rfws/search/searchNameCard") RxObservable<ApiResponse<ApiPayload>> searchNameCard(
      @Query(value = "paramDto", encoded = true) String param);

  /**
   * moduleCode and recordId are filled into the URL path.
   */
  @GET("jsf/rfws/telescope/getRelatedRecord/{moduleCode}/{recordId}") RxObservable<ApiResponse<ApiPayload>> getRelatedRecord(
      @Path("moduleCode") String moduleCode, @Path("recordId") long recordId);

}
