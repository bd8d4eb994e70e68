/*
 * Keeps the unread counts for two tabs as text. loadAnnouncements fetches unread notices and
 * alerts (read filter 0) at the same time. When both lists arrive, it stores their sizes and asks
 * the view to redraw.
 */
package com.zaldator.m18mobile;

import android.annotation.SuppressLint;

import com.zaldator.m18common.model.Alert;
import com.zaldator.m18common.model.Announcement;

import io.reactivex.Observable;

/** The tabs' counts: the unread announcements and alerts, loaded together, then the tabs redrawn. */
public class AnnouncementPresenter implements AnnouncementPresenterBase {
  private final RefreshableView view;
  private String count = "";
  private String alertCount = "";

  public AnnouncementPresenter(RefreshableView view) {
    this.view = view;
  }

  @Override
  public String getCount() {
    return count;
  }

  @Override
  public String getAlertCount() {
    return alertCount;
  }

  @SuppressLint("CheckResult")
  @Override
  public void loadAnnouncements() {
    // zip waits for both requests and pairs their lists. If either one fails, both counts stay as
    // they were.
    Observable.zip(CommonApi.list(CommonApi.NOTICE, 0, Announcement.class),
            CommonApi.list(CommonApi.ALERT, 0, Alert.class), (notices, alerts) -> new int[]{notices.size(), alerts.size()})
        .compose(view.getLifecycleTransformer().bindToLifecycle())
        .compose(SchedulerProvider3.applySchedulers())
        .subscribe(counts -> {
          // A count of zero becomes empty text, so the tab shows nothing instead of 0; a count of
          // 3 gives "3".
          count = counts[0] == 0 ? "" : String.valueOf(counts[0]);
          alertCount = counts[1] == 0 ? "" : String.valueOf(counts[1]);
          view.refreshDashboard();
        }, new ErrorConsumer() {
        });
  }

  @Override
  public void clearAnnouncements() {
    // Only the announcement count is cleared; alertCount keeps its value.
    count = "";
  }
}
