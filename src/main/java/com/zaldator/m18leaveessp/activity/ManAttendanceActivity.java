/*
 * Opens the managed employees' attendance. initView creates a ManAttendanceFragment, sets a
 * ShiftCalendarPresenter built around it as its view, passes the activity's container id and adds
 * it; initData and bindConfig do nothing.
 */
package com.zaldator.m18leaveessp.activity;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zaldator.m18base.base.m18.M18Activity;
import com.zaldator.m18leaveessp.fragment.ManAttendanceFragment;
import com.zaldator.m18mobile.ShiftCalendarPresenter;

/** Host of the managed employees' attendance results, opened from the menu. */
@Route(path = "/m18leaveessp/ManAttendanceActivity")
public class ManAttendanceActivity extends M18Activity {
    @Override
    public void initView() {
        ManAttendanceFragment fragment = new ManAttendanceFragment();
        fragment.setPresenter(new ShiftCalendarPresenter(fragment));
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
