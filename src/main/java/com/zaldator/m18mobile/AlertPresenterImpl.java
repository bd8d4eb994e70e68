/*
 * Drives an AlertFragment through CommonApi. Each request is bound to the fragment's lifecycle and
 * given the app's schedulers, and any failure shows its message on the view. readFilter is kept
 * between calls and goes with every list request, so a refresh keeps the current filter until
 * onAction1 clears it. Every successful change request ends in onRefresh, which loads the list
 * again.
 */
package com.zaldator.m18mobile;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.zaldator.m18common.fragment.AlertFragment;
import com.zaldator.m18common.model.Alert;

import io.reactivex.Observable;

/**
 * The alert page's presenter. Actions: 1 loads all again, 2 marks all read, 3 deletes the read
 * ones; filterByRead asks the server for only the read or only the unread alerts. Each load tells
 * the tabs, so that their counts load again.
 */
public class AlertPresenterImpl implements AlertPresenter {
  private final AlertFragment view;
  /**
   * null asks for every alert; filterByRead sets 1 for read and 0 for unread.
   */
  private Integer readFilter;

  public AlertPresenterImpl(AlertFragment view) {
    this.view = view;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
  }

  @SuppressLint("CheckResult")
  @Override
  public void loadAlerts() {
    CommonApi.list(CommonApi.ALERT, readFilter, Alert.class)
        .compose(view.getLifecycleTransformer().bindToLifecycle())
        .compose(SchedulerProvider3.applySchedulers())
        .subscribe(alerts -> {
          view.onAlertsLoaded(alerts);
          // The tabs are shown only after a successful load, never after a failed one.
          view.showTabs();
        }, new ErrorConsumer() {
          @Override
          public void onError(Throwable throwable) {
            view.showError(throwable.getMessage());
          }
        });
  }

  @Override
  public void refresh() {
    loadAlerts();
  }

  @Override
  public void onRefresh() {
    loadAlerts();
  }

  @Override
  public void updateAlert(long alertId, int mobileRead) {
    change(CommonApi.markRead(CommonApi.ALERT, alertId, mobileRead));
  }

  @Override
  public void onAction1() {
    readFilter = null;
    loadAlerts();
  }

  @Override
  public void onAction2() {
    change(CommonApi.markAllRead(CommonApi.ALERT));
  }

  @Override
  public void onAction3() {
    change(CommonApi.deleteReadAlerts());
  }

  @Override
  public void filterByRead(boolean read) {
    readFilter = read ? 1 : 0;
    loadAlerts();
  }

  @Override
  public void hideLoading() {
    view.hideLoading();
  }

  @SuppressLint("CheckResult")
  private void change(Observable<JSONObject> request) {
    request.compose(view.getLifecycleTransformer().bindToLifecycle())
        .compose(SchedulerProvider3.applySchedulers())
        .subscribe(result -> onRefresh(), new ErrorConsumer() {
          @Override
          public void onError(Throwable throwable) {
            view.showError(throwable.getMessage());
          }
        });
  }
}
