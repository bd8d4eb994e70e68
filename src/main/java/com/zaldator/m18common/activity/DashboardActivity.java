/*
 * Shows the dashboard list in the activity's container. The list fragment and its presenter are
 * created together here, and taps in the list open a single dashboard.
 */
package com.zaldator.m18common.activity;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zaldator.m18base.base.m18.M18Activity;
import com.zaldator.m18common.fragment.DashboardListFragment;
import com.zaldator.m18mobile.DashboardListPresenter;

/** Host of the dashboards, opened from the menu: the list, from which one dashboard opens. */
@Route(path = "/m18common/DashboardActivity")
public class DashboardActivity extends M18Activity {
  @Override
  public void initView() {
    DashboardListFragment fragment = new DashboardListFragment();
    fragment.setContainerId(mContainerId);
    // The presenter is constructed with the fragment as its view, so the two refer to each other
    // before the fragment is added.
    fragment.setPresenter(new DashboardListPresenter(fragment));
    addFragment(fragment);
  }

  @Override
  public void initData(Bundle savedInstanceState) {
  }

  @Override
  public void bindConfig() {
  }
}
