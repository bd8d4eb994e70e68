/*
 * Opens the attendance calendar: initView creates the fragment, gives it a presenter built around
 * it, passes the container id and adds it. initData and bindConfig do nothing.
 */
package com.zaldator.m18leaveessp.activity;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zaldator.m18base.base.m18.M18Activity;
import com.zaldator.m18leaveessp.fragment.AttendanceCalendarFragment;
import com.zaldator.m18mobile.AttendanceCalendarPresenter;

/** Host of my attendance results, opened from the menu. */
@Route(path = "/m18leaveessp/AttendanceActivity")
public class AttendanceActivity extends M18Activity {
    @Override
    public void initView() {
        AttendanceCalendarFragment fragment = new AttendanceCalendarFragment();
        // The presenter has to be in place before addFragment, since the fragment's initView calls
        // presenter.checkAccess.
        fragment.setPresenter(new AttendanceCalendarPresenter(fragment));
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
