/*
 * Opens the roster by creating a RosterMainFragment with a RosterMainPresenter that reports to it,
 * then adding the fragment to the host container.
 */
package com.zaldator.m18roster.activity;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zaldator.m18base.base.m18.M18Activity;
import com.zaldator.m18mobile.RosterMainPresenter;
import com.zaldator.m18roster.fragment.RosterMainFragment;

/** Host of the roster, opened from the menu. */
@Route(path = "/m18roster/RosterActivity")
public class RosterActivity extends M18Activity {
    @Override
    public void initView() {
        // The presenter takes the fragment as its view and the fragment takes the presenter before
        // addFragment shows it.
        RosterMainFragment fragment = new RosterMainFragment();
        fragment.setPresenter(new RosterMainPresenter(fragment));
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
