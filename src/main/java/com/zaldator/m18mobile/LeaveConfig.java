/*
 * Holds one screen's leave balance settings as plain mutable state that every reader shares.
 * setBalanceFields rebuilds the column list and the key map for the entitled and balance figures
 * from one server JSON object. isBalanceFieldsEnabled then reports whether that map received any
 * key. The getters hand out the live list and maps, so a caller that adds to them changes what
 * every other reader sees.
 */
package com.zaldator.m18mobile;

import com.alibaba.fastjson.JSONObject;
import com.zaldator.m18leaveessp.model.LeaveBalanceFields;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The balance screens' settings, one per activity: the as-at date, the balance columns the server
 * sets up, the entitlement periods found, and the manager list's filter.
 */
public class LeaveConfig extends EmptyViewModel {
    private boolean initialized;
    private boolean editable;
    private String asAtDate;
    private List<LeaveBalanceFields> balanceFields = new ArrayList<>();
    private final HashMap<String, String> balanceFieldMap = new HashMap<>();
    /** dateFrom and dateTo (a JSON text) by entitlement type id. */
    private final Map<Long, String> dateRanges = new HashMap<>();
    private String empCode = "";
    private String balanceOption = "";
    private String userId = "";
    private String effectiveDate;
    private String filterType = "";

    /**
     * Always two decimal places, worked out by FieldFormatter.
     */
    public String formatNumber(double value) {
        return FieldFormatter.formatNumber(value, 2);
    }

    /** The columns (fields) and which of them are the entitled and the balance figures. */
    public void setBalanceFields(JSONObject data) {
        // A null object gives an empty list; otherwise the object must carry a "fields" array,
        // which is converted row by row into LeaveBalanceFields.
        balanceFields = data == null ? new ArrayList<>() : data.getJSONArray("fields").toJavaList(LeaveBalanceFields.class);
        // Cleared first so that a key from an earlier response never survives a response that
        // lacks it.
        balanceFieldMap.clear();
        // Only keys present with a non-null value are copied: for
        // {"fields":[...],"balanceField":"bal"} the map becomes {balanceField=bal} and
        // isBalanceFieldsEnabled turns true.
        for (String key : new String[] {"entDaysField", "balanceField"}) {
            if (data != null && data.getString(key) != null) balanceFieldMap.put(key, data.getString(key));
        }
    }

    /**
     * True once setBalanceFields has copied at least one of the two keys; false after a null
     * object.
     */
    public boolean isBalanceFieldsEnabled() { return !balanceFieldMap.isEmpty(); }
    public List<LeaveBalanceFields> getBalanceFields() { return balanceFields; }
    public HashMap<String, String> getBalanceFieldMap() { return balanceFieldMap; }
    public Map<Long, String> getDateRanges() { return dateRanges; }
    /**
     * Returns the same map instance as getDateRanges, so an entry put through one is seen through
     * the other.
     */
    public Map<Long, String> getEntitleTypeDates() { return dateRanges; }
    public boolean isInitialized() { return initialized; }
    public void setInitialized(boolean initialized) { this.initialized = initialized; }
    public boolean isEditable() { return editable; }
    public void setEditable(boolean editable) { this.editable = editable; }
    public String getAsAtDate() { return asAtDate; }
    public void setAsAtDate(String asAtDate) { this.asAtDate = asAtDate; }
    public String getEmpCode() { return empCode; }
    public void setEmpCode(String empCode) { this.empCode = empCode; }
    public String getBalanceOption() { return balanceOption; }
    public String getUserId() { return userId; }
    public String getEffectiveDate() { return effectiveDate; }
    public void setEffectiveDate(String effectiveDate) { this.effectiveDate = effectiveDate; }
    public String getFilterType() { return filterType; }
    public void setFilterType(String filterType) { this.filterType = filterType; }
}
