/*
 * Lets the manager's balance list load balances for a user id, page with loadMore, refresh, and
 * load date ranges for listed balances.
 */
package com.zaldator.m18mobile;

import com.zaldator.m18leaveessp.model.ManLeaveBalance;

import java.util.List;

/** The manager's balance list's presenter as its screen calls it. */
public interface LeavePresenterContract extends BaseView2 {
    void loadLeaveBalances(long userId);
    void loadEntitleTypeRanges(List<ManLeaveBalance> manLeaveBalances);
    void loadMore();
    void refresh();
    String getUserId();
}
