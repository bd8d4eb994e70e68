/*
 * Screen that hosts the overtime form. M18Activity runs its hooks in order, and initView builds
 * the fragment, gives it its presenter and shows it in the container. Nothing is read from the
 * intent.
 */
package com.zaldator.m18attessp.activity;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zaldator.m18base.base.m18.M18Activity;
import com.zaldator.m18attessp.fragment.OtAppFragment;
import com.zaldator.m18mobile.OtAppPresenter;

/** Host of the overtime application, opened from the menu. */
@Route(path = "/m18attessp/OtAppActivity")
public class OtAppActivity extends M18Activity {
    @Override
    public void initView() {
        OtAppFragment fragment = new OtAppFragment();
        // The presenter gets the fragment as its view, and it is set before the fragment is added
        // because the fragment's initView calls the presenter straight away.
        fragment.setPresenter(new OtAppPresenter(fragment));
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
