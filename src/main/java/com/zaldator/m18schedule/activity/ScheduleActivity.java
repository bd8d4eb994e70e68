/*
 * When the view is set up, builds the calendar fragment, gives it a presenter wired to that same
 * fragment, places it in the activity's container and adds it. No data or config is loaded here.
 */
package com.zaldator.m18schedule.activity;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zaldator.m18base.base.m18.M18Activity;
import com.zaldator.m18mobile.ScheduleCalendarPresenter;
import com.zaldator.m18schedule.fragment.ScheduleCalendarFragment;

/**
 * Host of the schedule calendar, opened by its URL scheme from the server's module setting (its menu
 * node's route when the server gives none).
 */
@Route(path = "/m18schedule/ScheduleActivity")
public class ScheduleActivity extends M18Activity {
  @Override
  public void initData(Bundle savedInstanceState) {
  }

  @Override
  public void initView() {
    ScheduleCalendarFragment fragment = new ScheduleCalendarFragment();
    // The presenter holds the fragment and the fragment holds the presenter, so each can call the
    // other.
    fragment.setPresenter(new ScheduleCalendarPresenter(fragment));
    fragment.setContainerId(mContainerId);
    addFragment(fragment);
  }

  @Override
  public void bindConfig() {
  }
}
