/*
 * A routed screen reached by the path in @Route. initView adds a new TelescopeFragment and
 * initData and bindConfig do nothing, so all search logic lives in the fragment.
 */
package com.zaldator.m18telescope.activity;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zaldator.m18base.base.m18.M18Activity;
import com.zaldator.m18telescope.fragment.TelescopeFragment;

/** Host of the telescope search. */
@Route(path = "/m18telescope/TelescopeActivity")
public class TelescopeActivity extends M18Activity {
  @Override
  public void initView() {
    addFragment(new TelescopeFragment());
  }

  @Override
  public void initData(Bundle savedInstanceState) {
  }

  @Override
  public void bindConfig() {
  }
}
