/*
 * Hosts TMSTaskFragment and pairs it with a TmsTaskListPresenter that wraps the fragment. The
 * presenter is set before addFragment. Unlike the order screens, no intent extras are passed on.
 */
package com.zaldator.m18erptrdg.activity;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zaldator.m18base.base.m18.M18Activity;
import com.zaldator.m18erptrdg.fragment.TMSTaskFragment;
import com.zaldator.m18mobile.TmsTaskListPresenter;

/** Host of the TMS task list, opened from the ERP menu's TMS node (shown when the user has TMS). */
@Route(path = "/m18erptrdg/TMSActivity")
public class TMSActivity extends M18Activity {
  @Override
  public void initView() {
    TMSTaskFragment fragment = new TMSTaskFragment();
    fragment.setPresenter(new TmsTaskListPresenter(fragment));
    addFragment(fragment);
  }

  @Override
  public void initData(Bundle savedInstanceState) {
  }

  @Override
  public void bindConfig() {
  }
}
