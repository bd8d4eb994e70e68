package com.zaldator.m18mobile;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Retrofit service for the ESS endpoints. Paths have no leading slash, so they resolve under the
 * base URL, which Retrofit requires to end in "/". Each return type needs a matching call adapter
 * on the Retrofit instance.
 */
public interface EsspApi {

    /**
     * Retrofit throws if either map holds a null key or value, so callers must leave absent
     * entries out.
     */
    @GET("jsf/rfws/bpm/wfs/tracking")
    RxObservable<ApiResponse<ApiPayload>> getWorkflowTracking(@HeaderMap Map<String, Object> headers, @QueryMap Map<String, Object> queries);

    @GET("jsf/rfws/leaveEssp/leavePhone/1.0/getEmpLeaveBalance")
    RxObservable<ApiResponse<ApiPayload>> getEmpLeaveBalance(@HeaderMap Map<String, Object> headers);

    @GET("jsf/rfws/leave/leaveApp/checkMultiProfileEntTypeId")
    RxObservable<ApiResponse<ApiPayload>> checkMultiProfileEntTypeId(@Query("leaveTypeId") long leaveTypeId);

    @GET("jsf/rfws/leaveEssp/leavePhone/1.0/getManLeaveCancelEnquiry")
    RxObservable<ApiResponse<ApiPayload>> getManLeaveCancelEnquiry(@HeaderMap Map<String, Object> headers);

    @GET("jsf/rfws/recruitessp/recruitPhone/1.0/getInterviewSetup")
    RxObservable<ApiResponse<ApiPayload>> getInterviewSetup();

    /**
     * Takes String values, while the other header maps take Object values that are sent as their
     * toString text.
     */
    @GET("jsf/rfws/leaveEssp/leavePhone/1.0/getHolidayDates")
    RxObservable<ApiResponse<ApiPayload>> getHolidayDates(@HeaderMap Map<String, String> headers);

    @GET("jsf/rfws/recruitessp/recruitPhone/1.0/getMyInterviewDefDate")
    RxObservable<ApiResponse<ApiPayload>> getMyInterviewDefDate();

    @GET("jsf/rfws/attessp/attEsspPhone/1.0/isDisplayOTType")
    RxObservable<ApiResponse<ApiPayload>> isDisplayOTType();

    /**
     * A null argument leaves that query parameter out of the URL instead of sending it empty.
     */
    @GET("jsf/rfws/attessp/attEsspPhone/1.0/getEmpAttResult")
    RxObservable<ApiResponse<ApiPayload>> getEmpAttResult(@Query("dateFrom") String dateFrom, @Query("dateTo") String dateTo, @Query("attRegulaIdStr") String attRegulaIdStr);

    @POST("jsf/rfws/leaveEssp/leavePhone/1.0/checkLeaveApp")
    RxObservable<ApiResponse<ApiPayload>> checkLeaveApp(@HeaderMap Map<String, Object> headers, @Body Map<String, String> body);

    @GET("jsf/rfws/leaveEssp/leavePhone/1.0/getEmpLeaveEnt")
    RxObservable<ApiResponse<ApiPayload>> getEmpLeaveEnt(@HeaderMap Map<String, Object> headers);

    @GET("jsf/rfws/leaveEssp/leavePhone/1.0/getManLeaveBalance")
    RxObservable<ApiResponse<ApiPayload>> getManLeaveBalance(@HeaderMap Map<String, Object> headers);

    @GET("jsf/rfws/payessp/payrollPhone/1.0/getEmpPaySlipPdf")
    RxObservable<ApiResponse<ApiPayload>> getEmpPaySlipPdf(@HeaderMap Map<String, Object> headers);

    /**
     * The record id goes in a header and the map becomes the request body.
     */
    @POST("jsf/rfws/leaveEssp/leavePhone/1.0/addLeaveAttachment")
    RxObservable<ApiResponse<ApiPayload>> addLeaveAttachment(@Header("id") long id, @Body Map<String, String> body);

    @GET("jsf/rfws/claimessp/claimPhone/1.0/getBeCur")
    RxObservable<ApiResponse<ApiPayload>> getBeCur();

    @HTTP(hasBody = true, method = "DELETE", path = "jsf/rfws/attessp/rosterPhone/1.0/delRoster")
    RxObservable<ApiResponse<ApiPayload>> deleteRoster(@Body Map<String, Object> body);

    /**
     * The map entries and attRegulaIdStr are all appended, so a map key named attRegulaIdStr would
     * be sent twice.
     */
    @GET("jsf/rfws/attessp/attEsspPhone/1.0/getManAttResult")
    RxObservable<ApiResponse<ApiPayload>> getManAttResult(@Header("empId") String empId, @QueryMap Map<String, String> queries, @Query("attRegulaIdStr") String attRegulaIdStr);

    @GET("jsf/rfws/attessp/rosterPhone/1.0/getShiftDetails")
    RxObservable<ApiResponse<ApiPayload>> getShiftDetails(@Query("id") long id);

    @GET("jsf/rfws/claimessp/claimPhone/1.0/getPaymentDate")
    RxObservable<ApiResponse<ApiPayload>> getPaymentDate(@HeaderMap Map<String, Object> headers);

    @GET("jsf/rfws/recruitessp/recruitPhone/1.0/getAssessmentGrade")
    RxObservable<ApiResponse<ApiPayload>> getAssessmentGrade(@HeaderMap Map<String, Object> headers);

    @GET("jsf/rfws/leaveEssp/leavePhone/1.0/getMyLeaveBalanceFields")
    RxObservable<ApiResponse<ApiPayload>> getMyLeaveBalanceFields();

    @GET("jsf/rfws/compleave/compLeaveEnt/getDefCompLeaveSetup")
    RxObservable<ApiResponse<ApiPayload>> getDefCompLeaveSetup();

    @GET("jsf/rfws/hklawessp/hklawEsspPhone/1.0/getEmpIR56BFormRecord")
    RxObservable<ApiResponse<ApiPayload>> getEmpIR56BFormRecord(@HeaderMap Map<String, Object> headers);

    @PUT("jsf/rfws/leaveEssp/leavePhone/1.0/callBackLeaveApp")
    RxObservable<ApiResponse<ApiPayload>> callBackLeaveApp(@Header("id") long id);

    @GET("jsf/rfws/leaveEssp/leavePhone/1.0/getLeaveEnquiry")
    RxObservable<ApiResponse<ApiPayload>> getLeaveEnquiry(@HeaderMap Map<String, Object> headers);

    /**
     * Int headers are sent as decimal text, so month 3 becomes "3".
     */
    @GET("jsf/rfws/casualessp/casualPhone/1.0/getEmpCasSalary")
    RxObservable<ApiResponse<ApiPayload>> getEmpCasSalary(@Header("year") int year, @Header("month") int month);

    @GET("jsf/rfws/hklawessp/hklawEsspPhone/1.0/getIR56BFinancialYearAsAt")
    RxObservable<ApiResponse<ApiPayload>> getIR56BFinancialYearAsAt();

    @GET("jsf/rfws/entity/read/leavetype")
    RxObservable<ApiResponse<ApiPayload>> readLeaveType(@Query("id") long id);

    @GET("jsf/rfws/leaveEssp/leavePhone/1.0/getMyLeaveBalanceDefDate")
    RxObservable<ApiResponse<ApiPayload>> getMyLeaveBalanceDefDate();

    @GET("jsf/rfws/leaveEssp/leavePhone/1.0/getMgtLeaveBalanceDefDate")
    RxObservable<ApiResponse<ApiPayload>> getMgtLeaveBalanceDefDate();

    @GET("jsf/rfws/essp/esspPhone/1.0/getEsspModuleFieldRight")
    RxObservable<ApiResponse<ApiPayload>> getEsspModuleFieldRight(@Header("menuCode") String menuCode);

    @POST("jsf/rfws/recruitessp/recruitPhone/1.0/saveInterview")
    RxObservable<ApiResponse<ApiPayload>> saveInterview(@HeaderMap Map<String, Object> headers, @Body Map<String, String> body);

    @GET("jsf/rfws/payessp/payrollPhone/1.0/getEmpSalary")
    RxObservable<ApiResponse<ApiPayload>> getEmpSalary(@Header("year") int year, @Header("docOption") String docOption);

    @GET("jsf/rfws/hklawessp/hklawEsspPhone/1.0/isHKLawEmp")
    RxObservable<ApiResponse<ApiPayload>> isHKLawEmp();

    @GET("jsf/rfws/essp/esspPhone/1.0/getModuleSetting")
    RxObservable<ApiResponse<ApiPayload>> getModuleSetting(@HeaderMap Map<String, Object> headers);

    @GET("jsf/rfws/attessp/rosterPhone/1.0/getEmpRoster")
    RxObservable<ApiResponse<ApiPayload>> getEmpRoster(@Query("workGroupId") long workGroupId, @Query("workSiteId") long workSiteId, @Query("dateFrom") String dateFrom, @Query("dateTo") String dateTo, @Query("displayOptions") String displayOptions);

    @POST("jsf/rfws/attessp/rosterPhone/1.0/addLeaveApp")
    RxObservable<ApiResponse<ApiPayload>> addLeaveApp(@Body Map<String, Object> body);

    @GET("jsf/rfws/leaveEssp/leavePhone/1.0/getDayRangeDetail")
    RxObservable<ApiResponse<ApiPayload>> getDayRangeDetail(@HeaderMap Map<String, Object> headers);

    @GET("jsf/rfws/leaveEssp/leavePhone/1.0/getManLeaveDate")
    RxObservable<ApiResponse<ApiPayload>> getManLeaveDate(@HeaderMap Map<String, Object> headers);

    @GET("jsf/rfws/attessp/rosterPhone/1.0/getWorkGroupShiftList")
    RxObservable<ApiResponse<ApiPayload>> getWorkGroupShiftList(@Query("id") long id);

    @POST("jsf/rfws/attessp/rosterPhone/1.0/addRoster")
    RxObservable<ApiResponse<ApiPayload>> addRoster(@Body Map<String, Object> body);

    /**
     * Has no body, so every parameter for the delete must be in the headers.
     */
    @DELETE("jsf/rfws/essp/esspPhone/1.0/deleteEsspTran")
    RxObservable<ApiResponse<ApiPayload>> deleteEsspTran(@HeaderMap Map<String, Object> headers);

    @GET("jsf/rfws/hklawessp/hklawEsspPhone/1.0/getEmpIR56BFormPdf")
    RxObservable<ApiResponse<ApiPayload>> getEmpIR56BFormPdf(@HeaderMap Map<String, Object> headers);

    @GET("jsf/rfws/leaveEssp/leavePhone/1.0/getManLeaveEnquiry")
    RxObservable<ApiResponse<ApiPayload>> getManLeaveEnquiry(@HeaderMap Map<String, Object> headers);

    /**
     * OkHttp, which Retrofit builds on, rejects header values with non-ASCII characters, and
     * fileName is sent as a header.
     */
    @GET("jsf/rfws/casualessp/casualPhone/1.0/getEmpCasPaySlipPdf")
    RxObservable<ApiResponse<ApiPayload>> getEmpCasPaySlipPdf(@Header("fileDataId") long fileDataId, @Header("fileName") String fileName);

    @GET("jsf/rfws/leaveEssp/leavePhone/1.0/getHKMLSetup")
    RxObservable<ApiResponse<ApiPayload>> getHKMLSetup();

    @POST("jsf/rfws/essp/esspPhone/1.0/saveEsspTran")
    RxObservable<ApiResponse<ApiPayload>> saveEsspTran(@HeaderMap Map<String, Object> headers, @Body Map<String, String> body);

    /**
     * Same path as getTaskFilter, with the options passed as one header.
     */
    @GET("jsf/rfws/bpm/task/filter")
    RxObservable<ApiResponse<ApiPayload>> getTaskFilterByOptions(@Header("options") String options);

    @GET("jsf/rfws/payessp/payrollPhone/1.0/getPayDocOptions")
    RxObservable<ApiResponse<ApiPayload>> getPayDocOptions();

    @GET("jsf/rfws/recruitessp/recruitPhone/1.0/getInterview")
    RxObservable<ApiResponse<ApiPayload>> getInterview(@HeaderMap Map<String, Object> headers);

    @GET("jsf/rfws/attessp/rosterPhone/1.0/getWorkgroupList")
    RxObservable<ApiResponse<ApiPayload>> getWorkgroupList();

    @GET("jsf/rfws/attessp/rosterPhone/1.0/getEmpLeaveInfo")
    RxObservable<ApiResponse<ApiPayload>> getRosterEmpLeaveInfo(@Query("id") long id);

    @GET("jsf/rfws/attessp/rosterPhone/1.0/getWorkGroupConfig")
    RxObservable<ApiResponse<ApiPayload>> getWorkGroupConfig(@Query("id") long id);

    @GET("jsf/rfws/leaveEssp/leavePhone/1.0/getEmpDetailLeaveBalance")
    RxObservable<ApiResponse<ApiPayload>> getEmpDetailLeaveBalance(@HeaderMap Map<String, Object> headers);

    @GET("jsf/rfws/essp/esspPhone/1.0/isNonEmpUser")
    RxObservable<ApiResponse<ApiPayload>> isNonEmpUser(@HeaderMap Map<String, Object> headers);

    @GET("jsf/rfws/leaveEssp/leavePhone/1.0/getEmpLeaveInfo")
    RxObservable<ApiResponse<ApiPayload>> getEmpLeaveInfo();

    @GET("jsf/rfws/leaveEssp/leavePhone/1.0/getLeaveType")
    RxObservable<ApiResponse<ApiPayload>> getLeaveType();

    @GET("jsf/rfws/leaveEssp/leavePhone/1.0/getEmpLeaveCancelEnquiry")
    RxObservable<ApiResponse<ApiPayload>> getEmpLeaveCancelEnquiry(@HeaderMap Map<String, Object> headers);

    @PUT("jsf/rfws/leaveEssp/leavePhone/1.0/callBackLeaveCancel")
    RxObservable<ApiResponse<ApiPayload>> callBackLeaveCancel(@Header("id") long id);

    @GET("jsf/rfws/recruitessp/recruitPhone/1.0/getInterviewList")
    RxObservable<ApiResponse<ApiPayload>> getInterviewList(@HeaderMap Map<String, Object> headers);

    @GET("jsf/rfws/leaveEssp/leavePhone/1.0/getMgtLeaveBalanceFields")
    RxObservable<ApiResponse<ApiPayload>> getMgtLeaveBalanceFields();

    @GET("jsf/rfws/leaveEssp/leavePhone/1.0/getMgtLeaveAppDefDate")
    RxObservable<ApiResponse<ApiPayload>> getMgtLeaveAppDefDate();

    /**
     * Same endpoint as getTaskFilterByOptions, with the parameters passed as header and query
     * maps.
     */
    @GET("jsf/rfws/bpm/task/filter")
    RxObservable<ApiResponse<ApiPayload>> getTaskFilter(@HeaderMap Map<String, Object> headers, @QueryMap Map<String, Object> queries);

    @GET("jsf/rfws/leaveEssp/leavePhone/1.0/getEmpLeaveEnquiry")
    RxObservable<ApiResponse<ApiPayload>> getEmpLeaveEnquiry(@HeaderMap Map<String, Object> headers);
}
