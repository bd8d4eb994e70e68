/*
 * Hosts SalesOrderFragment, passing the launching intent's extras as its arguments and attaching a
 * SalesOrderFooterPresenter built around that fragment.
 */
package com.zaldator.m18erptrdg.activity;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zaldator.m18base.base.m18.M18Activity;
import com.zaldator.m18erptrdg.fragment.SalesOrderFragment;
import com.zaldator.m18mobile.SalesOrderFooterPresenter;

/** Host of the sales order screen, opened from the ERP menu. */
@Route(path = "/m18erptrdg/SalesOrderActivity")
public class SalesOrderActivity extends M18Activity {
  @Override
  public void initView() {
    SalesOrderFragment fragment = new SalesOrderFragment();
    fragment.setArguments(getIntent().getExtras());
    // The presenter is set before addFragment, so it is already in place when the fragment is
    // added.
    fragment.setPresenter(new SalesOrderFooterPresenter(fragment));
    addFragment(fragment);
  }

  @Override
  public void initData(Bundle savedInstanceState) {
  }

  @Override
  public void bindConfig() {
  }
}
