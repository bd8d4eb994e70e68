/*
 * Opens my leave balance. initView creates an ELeaveBalanceFragment, gives it a
 * LeaveBalancePresenter built around that fragment, passes the activity's container id and adds
 * it; initData and bindConfig are empty.
 */
package com.zaldator.m18leaveessp.activity;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zaldator.m18base.base.m18.M18Activity;
import com.zaldator.m18leaveessp.fragment.ELeaveBalanceFragment;
import com.zaldator.m18mobile.LeaveBalancePresenter;

/** Host of my leave balance, opened from the menu. */
@Route(path = "/m18leaveessp/LeaveBalanceActivity")
public class LeaveBalanceActivity extends M18Activity {
    @Override
    public void initData(Bundle savedInstanceState) {
    }

    @Override
    public void initView() {
        ELeaveBalanceFragment fragment = new ELeaveBalanceFragment();
        fragment.setPresenter(new LeaveBalancePresenter(fragment));
        fragment.setContainerId(mContainerId);
        addFragment(fragment);
    }

    @Override
    public void bindConfig() {
    }
}
