/*
 * Screen reached by its route path that shows a data-capture fragment wired to a presenter.
 * initData reads the module name from the incoming bundle, with a string resource as fallback.
 * initView then creates the fragment, gives it a presenter built around it, and adds it.
 */
package com.zaldator.m18workflow.activity;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zaldator.m18base.base.m18.M18Activity;
import com.zaldator.m18mobile.DataCapturePresenter;
import com.zaldator.m18workflow.R;
import com.zaldator.m18workflow.fragment.DataCaptureFragment;

@Route(path = "/m18workflow/DataCaptureActivity")
public class DataCaptureActivity extends M18Activity {

    @Override
    public void initData(Bundle savedInstanceState) {
        this.moduleName = savedInstanceState.getString("moduleName", getString(R.string.m18workflow_name_data_capture));
    }

    @Override
    public void initView() {
        DataCaptureFragment dataCaptureFragment = new DataCaptureFragment();
        // The presenter is built with a reference to the fragment and attached before addFragment
        // runs.
        dataCaptureFragment.setPresenter(new DataCapturePresenter(dataCaptureFragment));
        addFragment(dataCaptureFragment);
    }

    @Override
    public void bindConfig() {

    }
}
