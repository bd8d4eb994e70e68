/*
 * The same host as BasicWmsDataCaptureActivity, except that bindConfig puts the shared
 * WmsConfigStore into "smart" mode. The fragment is given this activity's container id in the same
 * way.
 */
package com.zaldator.m18erptrdg.activity;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zaldator.m18base.base.m18.M18Activity;
import com.zaldator.m18erptrdg.fragment.WmsDataCaptureFragment;
import com.zaldator.m18mobile.WmsConfigStore;

/** Host of the WMS data capture screen in smart mode (scans merged into groups by format). */
@Route(path = "/m18erptrdg/WmsDataCaptureActivity")
public class WmsDataCaptureActivity extends M18Activity {
  @Override
  public void initView() {
    WmsDataCaptureFragment fragment = new WmsDataCaptureFragment();
    fragment.setContainerId(mContainerId);
    addFragment(fragment);
  }

  @Override
  public void initData(Bundle savedInstanceState) {
  }

  @Override
  public void bindConfig() {
    getConfig(WmsConfigStore.class).setMode("smart");
  }
}
