/*
 * Declares the view callbacks for showing an overtime type's details and for redrawing the form.
 */
package com.zaldator.m18mobile;

import android.annotation.SuppressLint;

public interface OtAppDialogView extends BaseView2 {

    void showOtTypeInfo(String name, String desc, String rule);

    @SuppressLint("CheckResult")
    void refreshView();
}
