package com.zaldator.m18leaveessp.activity;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zaldator.m18base.base.m18.M18Activity;

/** Host of the leave enquiry, opened from the menu. */
@Route(path = "/m18leaveessp/LeaveEnquiryActivity")
public class LeaveEnquiryActivity extends M18Activity {
    @Override
    public void initView() {
    }

    @Override
    public void initData(Bundle savedInstanceState) {
    }

    @Override
    public void bindConfig() {
    }
}
