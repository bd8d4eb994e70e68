/*
 * Builds the announcement and alert screen and attaches it to the activity's container. The
 * fragment is given its presenter before it is added. When the launch intent carries a "data"
 * extra, the pending fragment transaction is run at once. Then an AlertAnnouncement event is
 * posted that carries the parsed alert or announcement, so the screen opens that item's detail.
 */
package com.zaldator.m18common.activity;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.zaldator.m18base.base.m18.M18Activity;
import com.zaldator.m18common.fragment.AnnouncementAndAlertFragment;
import com.zaldator.m18common.model.Alert;
import com.zaldator.m18common.model.Announcement;
import com.zaldator.m18mobile.AlertAnnouncement;
import com.zaldator.m18mobile.AnnouncementPresenter;

import org.greenrobot.eventbus.EventBus;

/**
 * Host of the announcement and alert screen, opened from the menu. Opened for one pushed
 * announcement (noticeId) or alert (alertId) with its "data", it shows that one's detail.
 */
@Route(path = "/m18common/AnnouncementActivity")
public class AnnouncementActivity extends M18Activity {
  @Override
  public void initView() {
    AnnouncementAndAlertFragment fragment = new AnnouncementAndAlertFragment();
    fragment.setContainerId(mContainerId);
    fragment.setPresenter(new AnnouncementPresenter(fragment));
    addFragment(fragment);
    Bundle extras = getIntent().getExtras();
    if (extras != null && extras.getString("data") != null) {
      // EventBus posts are not sticky: only subscribers registered at the moment of the post
      // receive the event, so the add is forced through first instead of waiting for the next
      // frame.
      getSupportFragmentManager().executePendingTransactions();
      String data = extras.getString("data");
      // The choice depends only on whether the "alertId" key is present, not on its value. Any
      // other push parses "data" as an Announcement and puts it in the first slot, leaving the
      // alert slot null.
      EventBus.getDefault().post(extras.containsKey("alertId")
          ? new AlertAnnouncement(null, JSON.parseObject(data, Alert.class))
          : new AlertAnnouncement(JSON.parseObject(data, Announcement.class), null));
    }
  }

  @Override
  public void initData(Bundle savedInstanceState) {
  }

  @Override
  public void bindConfig() {
  }
}
