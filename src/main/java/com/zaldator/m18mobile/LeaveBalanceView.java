/*
 * Gives the balance presenter its screen: the access result, progress that takes the running
 * load's Disposable, empty and error states, and balance rows with their details, plus lookup
 * opening and strings.
 */
package com.zaldator.m18mobile;

import androidx.annotation.StringRes;

import com.zaldator.m18leaveessp.model.EmpLeaveBalance;

import java.util.List;

import io.reactivex.disposables.Disposable;

/** My leave balance as its presenter sees it. */
public interface LeaveBalanceView extends BaseView3 {
    void refreshView();
    void setAccessResult(boolean granted, String message);
    String getString(@StringRes int resId);
    void openLookup(EntitlementListParams params);
    void showProgress(Disposable disposable);
    void dismissProgress();
    void showEmpty();
    void showLeaveBalances(List<EmpLeaveBalance> balances, List<EmpLeaveBalance> details);
    void showError(String message);
}
