/*
 * Opens the manager's leave search. initView creates a ManLeaveSearchFragment and gives it a
 * LeaveEnquiryPresenter that receives both the fragment and this activity, then passes the
 * container id and adds the fragment; the other callbacks are empty.
 */
package com.zaldator.m18leaveessp.activity;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zaldator.m18base.base.m18.M18Activity;
import com.zaldator.m18leaveessp.fragment.ManLeaveSearchFragment;
import com.zaldator.m18mobile.LeaveEnquiryPresenter;

/** Host of the manager's leave enquiry (and its staff's balances), opened from the menu. */
@Route(path = "/m18leaveessp/ManLeaveEnquiryActivity")
public class ManLeaveEnquiryActivity extends M18Activity {
    @Override
    public void initData(Bundle savedInstanceState) {
    }

    @Override
    public void initView() {
        ManLeaveSearchFragment fragment = new ManLeaveSearchFragment();
        fragment.setPresenter(new LeaveEnquiryPresenter(fragment, this));
        fragment.setContainerId(mContainerId);
        addFragment(fragment);
    }

    @Override
    public void bindConfig() {
    }
}
