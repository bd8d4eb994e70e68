/*
 * Lets the header presenter get view models and schedulers, resolve strings, show messages, errors
 * and progress, and toggle navigation, without holding the Android screen itself.
 */
package com.zaldator.m18mobile;

import androidx.annotation.StringRes;

/** The leave application header's editor as LeaveAppPresenter sees it. */
public interface LeaveAppHeaderView {
    <T extends EmptyViewModel> T getModel(Class<T> modelClass);

    SchedulerProvider3 getSchedulers();

    String getString(@StringRes int resId, Object... args);

    void showMessage(@StringRes int resId);

    void showError(String message);

    void showNavigation();

    void hideNavigation();

    void showProgress();

    void hideProgress();
}
