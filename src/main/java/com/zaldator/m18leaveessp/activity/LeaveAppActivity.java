/*
 * Opens the leave application form. initView creates a LeaveAppFragment, sets a
 * LeaveOrderPresenter built with that fragment as its view, passes the activity's container id and
 * adds the fragment; the other callbacks do nothing.
 */
package com.zaldator.m18leaveessp.activity;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zaldator.m18base.base.m18.M18Activity;
import com.zaldator.m18leaveessp.fragment.LeaveAppFragment;
import com.zaldator.m18mobile.LeaveOrderPresenter;

/** Host of the leave application form, opened from the menu. */
@Route(path = "/m18leaveessp/LeaveAppActivity")
public class LeaveAppActivity extends M18Activity {
    @Override
    public void initView() {
        LeaveAppFragment fragment = new LeaveAppFragment();
        fragment.setPresenter(new LeaveOrderPresenter(fragment));
        fragment.setContainerId(mContainerId);
        addFragment(fragment);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
    }

    @Override
    public void bindConfig() {
    }
}
