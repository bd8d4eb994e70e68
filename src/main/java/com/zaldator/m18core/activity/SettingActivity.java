/*
 * Opens the settings screen by adding a SettingFragment wired to a SettingFragmentListener; no
 * intent extras are passed on, and the config and data hooks do nothing.
 */
package com.zaldator.m18core.activity;

import android.os.Bundle;

import com.zaldator.m18base.base.m18.M18Activity;
import com.zaldator.m18core.fragment.SettingFragment;
import com.zaldator.m18mobile.SettingFragmentListener;

public class SettingActivity extends M18Activity {


  @Override
  public void bindConfig() {

  }

  @Override
  public void initData(Bundle bundle) {

  }

  @Override
  public void initView() {
    SettingFragment fragment = new SettingFragment();
    fragment.setListener(new SettingFragmentListener(fragment));
    addFragment(fragment);
  }
}
