/*
 * Hosts StaffCardFragment in the container that M18Activity provides; it loads no data and binds
 * no configuration of its own.
 */
package com.zaldator.m18core.activity;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zaldator.m18base.base.m18.M18Activity;
import com.zaldator.m18core.fragment.StaffCardFragment;
import com.zaldator.m18mobile.StaffCardPresenter;

/** Host of the staff card, opened by its URL scheme from the server's module setting. */
@Route(path = "/m18core/StaffCardActivity")
public class StaffCardActivity extends M18Activity {
  @Override
  public void initData(Bundle savedInstanceState) {
  }

  @Override
  public void initView() {
    StaffCardFragment fragment = new StaffCardFragment();
    // The presenter is set before the fragment is added, because the fragment's view setup calls
    // it.
    fragment.setPresenter(new StaffCardPresenter(fragment));
    fragment.setContainerId(mContainerId);
    addFragment(fragment);
  }

  @Override
  public void bindConfig() {
  }
}
