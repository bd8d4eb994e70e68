/*
 * Static helpers for the leave feature: they format amounts, merge weekend and holiday rules from
 * a leave type over an employee's rules, fetch and parse a leave type's rules, test connectivity,
 * and ask ApiVersionChecker for the server URL, installed modules and minimum module versions.
 * fetchLeaveRules feeds parseLeaveRules, which writes the parsed rule fields into the given
 * LeaveType, and mergeHolidayExc then reads that LeaveType. Each version check pairs a module code
 * with a fixed minimum version string.
 */
package com.zaldator.m18mobile;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.zaldator.m18base.model.Entity;
import com.zaldator.m18base.model.M18App;
import com.zaldator.m18base.model.ModuleNode;
import com.zaldator.m18base.model.Table;
import com.zaldator.m18leaveessp.model.EmployeeLeaveInfo;
import com.zaldator.m18leaveessp.model.HolidayExc;
import com.zaldator.m18leaveessp.model.LeaveType;

import java.util.Map;

import io.reactivex.Observable;

public class NetworkUtils {
    public static String formatAmount(double value){
        // Always four decimal places, via FieldFormatter.formatDecimal.
        return FieldFormatter.formatDecimal(value, 4);
    }

    /**
     * Each field takes the leave type's value unless that value is empty or the literal "nil", in
     * which case the employee's value is used; for example, leave saturday "nil" with employee
     * saturday "A" gives "A".
     */
    public static HolidayExc mergeHolidayExc(@NonNull EmployeeLeaveInfo empRules,
                                             @NonNull LeaveType leaveRules){
        HolidayExc exc = new HolidayExc();
        if (!TextUtils.isEmpty(leaveRules.getSaturday()) && !"nil".equals(leaveRules.getSaturday())) {
            exc.setSaturday(leaveRules.getSaturday());
        } else {
            exc.setSaturday(empRules.getSaturday());
        }

        if (!TextUtils.isEmpty(leaveRules.getSunday()) && !"nil".equals(leaveRules.getSunday())) {
            exc.setSunday(leaveRules.getSunday());
        } else {
            exc.setSunday(empRules.getSunday());
        }

        if (!TextUtils.isEmpty(leaveRules.getHoliday()) && !"nil".equals(leaveRules.getHoliday())) {
            // Holiday and holiday type move together: the type comes from whichever side supplied
            // the holiday, even if that side's type is empty.
            exc.setHoliday(leaveRules.getHoliday());
            exc.setHolidayType(leaveRules.getHolidayType());
        } else {
            exc.setHoliday(empRules.getHoliday());
            exc.setHolidayType(empRules.getHolidayType());
        }

        if (!TextUtils.isEmpty(leaveRules.getExRest()) && !"nil".equals(leaveRules.getExRest())) {
            exc.setExRest(leaveRules.getExRest());
        } else {
            // The fallback for exRest is the employee's restday value.
            exc.setExRest(empRules.getRestday());
        }
        return exc;
    }

    public static Observable<Boolean> fetchLeaveRules(@NonNull final LeaveType leaveType){
        // The emitted Boolean comes from parseLeaveRules, which returns true whenever it does not
        // throw; the useful result is the change made to leaveType.
        return ApiRequests.fetchLeaveTypeRules(leaveType.getId()).map(it -> parseLeaveRules(leaveType, it));
    }

    /** Whether the device has a network it is connected to. */
    public static boolean isConnected() {
        // Uses the application context from ContextHolder. A missing service or no active network
        // reads as not connected.
        android.net.ConnectivityManager manager = (android.net.ConnectivityManager)
                ContextHolder.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    public static String getServerUrl(){
        return ApiVersionChecker.getInstance().getUrl();
    }

    public static boolean isLeaveEsspSupported(){
        // True when ApiVersionChecker reports the leave ESSP module at or above this minimum; the
        // other version helpers follow the same pattern with their own module and version.
        return ApiVersionChecker.getInstance().isVersionSupported(M18App.CH01_LEAVEESSP.getCode(), "6.017.002");
    }

    public static boolean isCompLeaveEnabled() {
        return ApiVersionChecker.getInstance().hasModule(M18App.CH01_COMPLEAVE.getCode());
    }

    /**
     * Makes the same check as supportsEsspHolidayRules.
     */
    public static boolean supportsEsspLeaveRules(){
        return ApiVersionChecker.getInstance().isVersionSupported(M18App.CH01_ESSP.getCode(), "6.014");
    }

    public static boolean supportsEsspLeaveV6011(){
        return ApiVersionChecker.getInstance().isVersionSupported(M18App.CH01_ESSP.getCode(), "6.011");
    }

    /** The field rights come with ESSP 6.011, as supportsEsspLeaveV6011. */
    public static boolean isFieldRightSupported(){
        return supportsEsspLeaveV6011();
    }

    /** The default dates come with leave ESSP 6.017.010, as the balance's as-at date. */
    public static boolean isDefaultDateSupported(){
        return ApiVersionChecker.getInstance().isVersionSupported(M18App.CH01_LEAVEESSP.getCode(), "6.017.010");
    }

    public static boolean supportsEsspHolidayRules(){
        return ApiVersionChecker.getInstance().isVersionSupported(M18App.CH01_ESSP.getCode(), "6.014");
    }

    /**
     * Parses the response into an Entity and reads only the first row of its main table. A key
     * present with a null value sets the field to null, while a missing key leaves the old value.
     * A null js or an empty table changes nothing.
     */
    public static Boolean parseLeaveRules(LeaveType leaveType, JSONObject js) throws Exception{
        if(js != null){
            Entity entity = new Entity();
            EntityJsonParser.parse(entity, js.toJSONString());
            Table table = entity.getMainTable();
            if(!CollectionUtils.isEmpty(table.getTableValues())){
                Map<String, Object> row = table.getTableValues().get(0);
                if(row.containsKey("saturday")){
                    Object value = row.get("saturday");
                    leaveType.setSaturday(value != null ? value.toString() : null);
                }
                if(row.containsKey("sunday")){
                    Object value = row.get("sunday");
                    leaveType.setSunday(value != null ? value.toString() : null);
                }
                if(row.containsKey("holiday")){
                    Object value = row.get("holiday");
                    leaveType.setHoliday(value != null ? value.toString() : null);
                }
                if(row.containsKey("holidayType")){
                    Object value = row.get("holidayType");
                    leaveType.setHolidayType(value != null ? value.toString() : null);
                }
                if(row.containsKey("exRest")){
                    Object value = row.get("exRest");
                    leaveType.setExRest(value != null ? value.toString() : null);
                }
            }
        }
        return true;
    }

    public static void openModule(Context context, ModuleNode node, Bundle bundle){
        // The module is opened by the node's code; context and bundle are passed through
        // unchanged.
        ApiVersionChecker.getInstance().openModule(context, node.getCode(), bundle);
    }
}
