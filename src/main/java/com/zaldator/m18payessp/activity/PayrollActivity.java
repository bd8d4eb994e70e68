/*
 * Builds the payroll screen by wiring a PayrollFragment to a PayrollPresenter that reports back to
 * that same fragment, then placing the fragment in the host container.
 */
package com.zaldator.m18payessp.activity;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zaldator.m18base.base.m18.M18Activity;
import com.zaldator.m18mobile.PayrollPresenter;
import com.zaldator.m18payessp.fragment.PayrollFragment;

/** Host of the payroll enquiry, opened by its URL scheme from the server's module setting. */
@Route(path = "/m18payessp/PayrollActivity")
public class PayrollActivity extends M18Activity {
  @Override
  public void initData(Bundle savedInstanceState) {
  }

  @Override
  public void initView() {
    // The presenter takes the fragment as its view and the fragment takes the presenter, so both
    // links exist before addFragment shows it.
    PayrollFragment fragment = new PayrollFragment();
    fragment.setPresenter(new PayrollPresenter(fragment));
    fragment.setContainerId(mContainerId);
    addFragment(fragment);
  }

  @Override
  public void bindConfig() {
  }
}
