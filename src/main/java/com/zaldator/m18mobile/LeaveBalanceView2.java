/*
 * View contract for showing an employee's leave balance or an error message; it exposes its
 * Context and resolves typed modules through the inherited getConfig2 lookup.
 */
package com.zaldator.m18mobile;

import android.content.Context;

import com.zaldator.m18leaveessp.model.EmpLeaveBalance;

public interface LeaveBalanceView2 extends BaseView3 {

    void showLeaveBalance(EmpLeaveBalance leaveBalance);

    void showError(String msg);

    Context getContext();

    default <K extends EmptyViewModel> K getModule(Class<K> modelClass) {
        return getConfig2(modelClass);
    }
}
