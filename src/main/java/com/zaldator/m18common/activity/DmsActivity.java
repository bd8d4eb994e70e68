/*
 * Shows the document list in the activity's container. Unlike the other hosts, no presenter is
 * given: the document fragment loads its list by itself.
 */
package com.zaldator.m18common.activity;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zaldator.m18base.base.m18.M18Activity;
import com.zaldator.m18common.fragment.DmsFragment;

/** Host of the document management, opened from the menu: the documents, from which one opens. */
@Route(path = "/m18common/DmsActivity")
public class DmsActivity extends M18Activity {
  @Override
  public void initView() {
    DmsFragment fragment = new DmsFragment();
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
