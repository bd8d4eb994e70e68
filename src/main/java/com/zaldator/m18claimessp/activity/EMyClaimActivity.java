/*
 * Routed host activity that builds the claim form when its view is set up. It creates
 * MyClaimFragment and wires it to a presenter that holds the fragment in turn. It then points the
 * fragment at this activity's container and adds it; initData and bindConfig have nothing to do
 * here.
 */
package com.zaldator.m18claimessp.activity;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zaldator.m18base.base.m18.M18Activity;
import com.zaldator.m18claimessp.fragment.MyClaimFragment;
import com.zaldator.m18mobile.MyClaimPresenterImpl;

/** Host of My Claim, opened from the menu node E_MY_CLAIM. */
@Route(path = "/m18claimessp/EMyClaimActivity")
public class EMyClaimActivity extends M18Activity {
  @Override
  public void initData(Bundle savedInstanceState) {
  }

  @Override
  public void initView() {
    MyClaimFragment fragment = new MyClaimFragment();
    fragment.setPresenter(new MyClaimPresenterImpl(fragment));
    fragment.setContainerId(mContainerId);
    addFragment(fragment);
  }

  @Override
  public void bindConfig() {
  }
}
