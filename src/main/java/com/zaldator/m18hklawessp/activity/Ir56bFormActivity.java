/*
 * Builds the form fragment, gives it an Ir56bFormPresenter that holds the fragment as its view,
 * and adds it to the activity's container. The presenter is set before addFragment, so the
 * fragment's getPresenter already returns it when it starts; initData and bindConfig do nothing.
 */
package com.zaldator.m18hklawessp.activity;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zaldator.m18base.base.m18.M18Activity;
import com.zaldator.m18hklawessp.fragment.Ir56bFormFragment;
import com.zaldator.m18mobile.Ir56bFormPresenter;

/** Host of the IR56B forms, opened by its URL scheme from the server's module setting. */
@Route(path = "/m18hklawessp/Ir56bFormActivity")
public class Ir56bFormActivity extends M18Activity {
  @Override
  public void initData(Bundle savedInstanceState) {
  }

  @Override
  public void initView() {
    Ir56bFormFragment fragment = new Ir56bFormFragment();
    fragment.setPresenter(new Ir56bFormPresenter(fragment));
    fragment.setContainerId(mContainerId);
    addFragment(fragment);
  }

  @Override
  public void bindConfig() {
  }
}
