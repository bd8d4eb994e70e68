/*
 * Callbacks a paged screen offers its presenter: messages, loading and progress indicators, an
 * empty state, page switching, file opening, string lookup and registration of RxJava disposables,
 * with showProgress also receiving the Disposable of the running task.
 */
package com.zaldator.m18mobile;

import android.content.Context;

import java.io.File;

import io.reactivex.disposables.Disposable;

public interface PageView extends AccessCheckView {
    void showMessage(String message);

    void showLoading();

    void hideLoading();

    void onRefresh();

    void showPage(int position);

    void showMessageRes(int resId);

    SchedulerProvider3 getSchedulerProvider();

    void hideProgress();

    void showEmpty();

    void showProgress(String message, Disposable disposable);

    void showError(String message);

    void addDisposable(Disposable disposable);

    void openFile(File file);

    String getString(int resId);

    Context getContext();
}
