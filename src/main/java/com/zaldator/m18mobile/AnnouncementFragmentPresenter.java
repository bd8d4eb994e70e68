/*
 * Drives an AnnouncementFragment through CommonApi. Each request is bound to the fragment's
 * lifecycle and given the app's schedulers, and any failure shows its message on the view. The
 * filter set by filterByRead stays for later loads. Some outcomes are also posted on the default
 * EventBus for listeners outside this class.
 */
package com.zaldator.m18mobile;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.zaldator.m18common.fragment.AnnouncementFragment;
import com.zaldator.m18common.model.Announcement;

/**
 * The announcement page's presenter: the list, optionally only the read or the unread ones, and
 * marking all read. A list the server refuses hides the announcement tab's actions.
 */
public class AnnouncementFragmentPresenter implements LoadingView2 {
  private final AnnouncementFragment view;
  /**
   * null lists every announcement; any other value goes to the list request as given.
   */
  private Integer readFilter;

  public AnnouncementFragmentPresenter(AnnouncementFragment view) {
    this.view = view;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
  }

  @SuppressLint("CheckResult")
  public void loadAnnouncements() {
    CommonApi.list(CommonApi.NOTICE, readFilter, Announcement.class)
        .compose(view.getLifecycleTransformer().bindToLifecycle())
        .compose(SchedulerProvider3.applySchedulers())
        .subscribe(view::showAnnouncements, new ErrorConsumer() {
          @Override
          public void onError(Throwable throwable) {
            view.showError(throwable.getMessage());
            // This post follows the error message on a failed load. A later successful load posts
            // nothing here to show the tab's actions again.
            org.greenrobot.eventbus.EventBus.getDefault().post(new TabVisibilityEvent(false));
          }
        });
  }

  public void filterByRead(Integer read) {
    readFilter = read;
    loadAnnouncements();
  }

  @SuppressLint("CheckResult")
  public void markAllRead() {
    CommonApi.markAllRead(CommonApi.NOTICE)
        .compose(view.getLifecycleTransformer().bindToLifecycle())
        .compose(SchedulerProvider3.applySchedulers())
        .subscribe(result -> org.greenrobot.eventbus.EventBus.getDefault().post(new RefreshEvent()), new ErrorConsumer() {
          @Override
          public void onError(Throwable throwable) {
            view.showError(throwable.getMessage());
          }
        });
  }

  @Override
  public void hideLoading() {
    view.hideLoading();
  }
}
