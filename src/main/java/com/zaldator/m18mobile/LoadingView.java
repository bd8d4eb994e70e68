/*
 * View contract adding message display, by text or string resource, and progress hiding.
 */
package com.zaldator.m18mobile;

import androidx.annotation.StringRes;

public interface LoadingView extends BaseView3 {
    void showMessage(String message);

    void showMessage(@StringRes int message);

    void hideProgress();
}
