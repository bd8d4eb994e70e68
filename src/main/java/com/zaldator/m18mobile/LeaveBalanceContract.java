/*
 * Covers the balance screen's calls: loading access and configuration, the as-at date and editable
 * flag, the entitlement list, refreshing, and entitlement changes.
 */
package com.zaldator.m18mobile;

/** My leave balance's presenter as its screen calls it. */
public interface LeaveBalanceContract extends BaseView2 {
    void onEntitlementsChanged(EntitlementsChangedEvent event);
    void loadAccess();
    void loadConfig();
    void setAsAtDate(String asAtDate);
    boolean isEditable();
    String getEntitlementLabel();
    void openEntitlementList();
    void setEditable(boolean isEditable);
    void onRefresh();
    String getAsAtDate();
}
