/*
 * Callbacks for order loading, plus model lookup, error text and a picker.
 */
package com.zaldator.m18mobile;

import androidx.annotation.StringRes;

public interface OrderLoadCallback extends BaseView3 {

    void onCompleted();

    void onRefresh();

    <T extends EmptyViewModel> T getService(Class<T> modelClass);

    void showErrorMessage(@StringRes int resId);

    void showPicker(PickerParams params);
}
