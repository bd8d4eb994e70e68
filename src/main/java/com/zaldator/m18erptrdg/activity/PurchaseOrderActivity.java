/*
 * Hosts PurchaseOrderFragment and hands it the launching intent's extras as its arguments.
 * Everything else happens in the fragment.
 */
package com.zaldator.m18erptrdg.activity;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zaldator.m18base.base.m18.M18Activity;
import com.zaldator.m18erptrdg.fragment.PurchaseOrderFragment;

/** Host of the purchase order screen, opened from the ERP menu. */
@Route(path = "/m18erptrdg/PurchaseOrderActivity")
public class PurchaseOrderActivity extends M18Activity {
  @Override
  public void initView() {
    PurchaseOrderFragment fragment = new PurchaseOrderFragment();
    // When the intent has no extras, getExtras returns null and the fragment gets no arguments.
    fragment.setArguments(getIntent().getExtras());
    addFragment(fragment);
  }

  @Override
  public void initData(Bundle savedInstanceState) {
  }

  @Override
  public void bindConfig() {
  }
}
