/*
 * Only creates PickingListFragment, gives it mContainerId and adds it. Loading and navigation
 * belong to the fragment, and initData and bindConfig stay empty.
 */
package com.zaldator.m18erptrdg.activity;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zaldator.m18base.base.m18.M18Activity;
import com.zaldator.m18erptrdg.fragment.PickingListFragment;

/** Host of the picking lists; a list opens its picking document in the same container. */
@Route(path = "/m18erplsp/PickingListActivity")
public class PickingListActivity extends M18Activity {
  @Override
  public void initView() {
    PickingListFragment fragment = new PickingListFragment();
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
