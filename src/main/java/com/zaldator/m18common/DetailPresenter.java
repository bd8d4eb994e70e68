/*
 * Presents one announcement or alert in full, holding the fields DetailFragment shows. On creation
 * it reports the item as read on the server. Success posts a RefreshEvent so that lists elsewhere
 * can reload, and a failure shows the error's message in a snackbar.
 */
package com.zaldator.m18common;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.zaldator.m18common.fragment.DetailFragment;
import com.zaldator.m18mobile.BaseView2;
import com.zaldator.m18mobile.CommonApi;
import com.zaldator.m18mobile.ErrorConsumer;
import com.zaldator.m18mobile.RefreshEvent;
import com.zaldator.m18mobile.SchedulerProvider3;

import org.greenrobot.eventbus.EventBus;

/**
 * One announcement (flag 0) or alert (flag 1) shown in full. Opening it marks it read on the
 * server; the lists then load again.
 */
public class DetailPresenter implements BaseView2 {
  public final DetailFragment view;
  public final String title;
  public final String code;
  public final String time;
  public final String url;
  public final long id;
  /**
   * 0 marks an announcement and any other value an alert, as onCreate reads it.
   */
  public final int flag;
  public final String color;

  public DetailPresenter(DetailFragment view, String title, String code, String time, String url, long id, int flag, String color) {
    this.view = view;
    this.title = title;
    this.code = code;
    this.time = time;
    this.url = url;
    this.id = id;
    this.flag = flag;
    this.color = color;
  }

  @SuppressLint("CheckResult")
  @Override
  public void onCreate(Bundle savedInstanceState) {
    // bindToLifecycle drops the result if the fragment goes away first; CheckResult is suppressed
    // because the returned Disposable is not kept.
    CommonApi.markRead(flag == 0 ? CommonApi.NOTICE : CommonApi.ALERT, id, 1)
        .compose(view.getLifecycleTransformer().bindToLifecycle())
        .compose(SchedulerProvider3.applySchedulers())
        .subscribe(result -> EventBus.getDefault().post(new RefreshEvent()), new ErrorConsumer() {
          @Override
          public void onError(Throwable throwable) {
            view.showSnackBar(throwable.getMessage());
          }
        });
  }
}
