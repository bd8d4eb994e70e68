/*
 * Opens the interview enquiry by creating an InterviewEnquiryFragment and an
 * InterviewEnquiryPresenter that call each other, then adding the fragment to the host container.
 * initData and bindConfig have nothing to do.
 */
package com.zaldator.m18recruitessp.activity;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zaldator.m18base.base.m18.M18Activity;
import com.zaldator.m18mobile.InterviewEnquiryPresenter;
import com.zaldator.m18recruitessp.fragment.InterviewEnquiryFragment;

/** Host of the interview enquiry, opened by its URL scheme from the server's module setting. */
@Route(path = "/m18recruitessp/InterviewEnquiryActivity")
public class InterviewEnquiryActivity extends M18Activity {
  @Override
  public void initData(Bundle savedInstanceState) {
  }

  @Override
  public void initView() {
    // The presenter takes the fragment as its view before the fragment takes the presenter, so
    // both links exist before addFragment.
    InterviewEnquiryFragment fragment = new InterviewEnquiryFragment();
    fragment.setPresenter(new InterviewEnquiryPresenter(fragment));
    fragment.setContainerId(mContainerId);
    addFragment(fragment);
  }

  @Override
  public void bindConfig() {
  }
}
