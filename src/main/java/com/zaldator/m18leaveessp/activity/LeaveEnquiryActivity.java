/*
 * Chooses between two pages by the bundle initData receives. A flagged launch gets a leave-detail
 * page for one leave; anything else gets the leave calendar. Both pages get their presenter and
 * the container id before being added.
 */
package com.zaldator.m18leaveessp.activity;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zaldator.m18base.base.m18.M18Activity;
import com.zaldator.m18leaveessp.fragment.LeaveCalendarFragment;
import com.zaldator.m18leaveessp.fragment.LeaveDateDetailFragment;
import com.zaldator.m18leaveessp.model.DayRangeDetail;
import com.zaldator.m18mobile.LeaveCalendarPresenter;
import com.zaldator.m18mobile.LeaveListPresenter;

import java.util.Collections;

/**
 * Host of the leave enquiry, opened from the menu: my leave calendar. Opened from another module
 * (the schedule) with a leave's id, code and dates, it shows that leave's records.
 */
@Route(path = "/m18leaveessp/LeaveEnquiryActivity")
public class LeaveEnquiryActivity extends M18Activity {
    private Bundle extras;

    @Override
    public void initData(Bundle savedInstanceState) {
        // The bundle is only kept here and read in initView, so initData has to have run first; a
        // null bundle leads to the calendar.
        extras = savedInstanceState;
    }

    @Override
    public void initView() {
        // Example: with fromOtherModule true, id 42, code "AL1" and a startDate, the detail page
        // gets one day dated startDate whose only non-application leave is that order. Only
        // startDate is read; a missing id reads 0 and a missing string reads null.
        if (extras != null && extras.getBoolean("fromOtherModule")) {
            DayRangeDetail.OrderInfo leave = new DayRangeDetail.OrderInfo();
            leave.setId(extras.getLong("id"));
            leave.setCode(extras.getString("code"));
            DayRangeDetail day = new DayRangeDetail();
            day.setDate(extras.getString("startDate"));
            day.setNonAppLeave(Collections.singletonList(leave));
            LeaveDateDetailFragment detail = new LeaveDateDetailFragment();
            detail.setPresenter(new LeaveListPresenter(detail, day));
            detail.setContainerId(mContainerId);
            addFragment(detail);
            return;
        }
        LeaveCalendarFragment fragment = new LeaveCalendarFragment();
        fragment.setPresenter(new LeaveCalendarPresenter(fragment));
        fragment.setContainerId(mContainerId);
        addFragment(fragment);
    }

    @Override
    public void bindConfig() {
    }
}
