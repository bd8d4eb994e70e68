/*
 * Hosts the main screen by adding a HomeFragment to the activity's container. On Android 13 and
 * later it asks for notification permission when notifications are off. It also turns push
 * NotificationEvents into module launches. initData registers the activity on the default EventBus
 * and onDestroy unregisters it, so events arrive only while the activity lives. Each event is
 * routed by the first id key its data holds (wfId, then noticeId, then alertId). The lookup result
 * is observed on the main thread and passed to openWorkflow, openNotice or openAlert, which build
 * a Bundle and open a module found through SessionHelper.
 */
package com.zaldator.m18core.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.os.Build;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zaldator.m18base.base.m18.M18Activity;
import com.zaldator.m18base.model.ModuleNode;
import com.zaldator.m18core.R;
import com.zaldator.m18core.fragment.HomeFragment;
import com.zaldator.m18core.model.Module;
import com.zaldator.m18mobile.ApiRequests;
import com.zaldator.m18mobile.AttachApi;
import com.zaldator.m18mobile.ErrorConsumer;
import com.zaldator.m18mobile.HomeFragmentListener;
import com.zaldator.m18mobile.ModuleHelper;
import com.zaldator.m18mobile.NotificationEvent;
import com.zaldator.m18mobile.SessionHelper;
import com.zaldator.m18push.M18PushAppConfig;

import java.util.Objects;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/m18core/HomeActivity")
public class HomeActivity extends M18Activity {

  /**
   * Time in milliseconds of the last back press that showed the exit hint; the starting value 0
   * makes the first press always show it.
   */
  public long lastBackPressTime = 0;
  public long recursiveTime = 0;

  /**
   * Opens the workflow module with the event's wfId only when the lookup returned a non-empty
   * "values" array; a missing or empty array shows the not-found dialog instead. If the session
   * has no workflow module, requireNonNull throws, and RxJava's lambda subscriber hands that
   * exception to the error consumer set in onNotificationEvent.
   */
  private void openWorkflow(NotificationEvent event, JSONObject data) throws Exception {
    JSONArray result = data.getJSONArray("values");
    if (result == null || result.isEmpty()) {
      showCommonDialog(getString(R.string.m18core_dialog_process_not_be_found), "");
    } else {
      Bundle bundle = new Bundle();
      bundle.putLong("wfId", event.getData().getLong("wfId"));
      Module module = SessionHelper.findModule(ModuleNode.WORKFLOW);
      Objects.requireNonNull(module);
      ModuleHelper.INSTANCE.openModule(this, module, bundle);
    }
  }

  /**
   * Scans the list for the first item whose "id" equals the event's noticeId and opens the
   * Announcement module with that id and the item serialized under "data". A null list, an empty
   * list or no match does nothing. Example: noticeId 7 with items of id 3 and 7 opens the second
   * item and stops.
   */
  private void openNotice(NotificationEvent event, JSONArray array) throws Exception {
    if (array == null || array.isEmpty()) {
      return;
    }
    for (int i = 0; i < array.size(); i++) {
      JSONObject item = array.getJSONObject(i);
      // The containsKey test skips items without an id before their getLong value is compared.
      if (item.containsKey("id")
          && item.getLong("id").equals(event.getData().getLong("noticeId"))) {
        Bundle bundle = new Bundle();
        bundle.putLong("noticeId", event.getData().getLong("noticeId"));
        bundle.putString("data", item.toJSONString());
        Module module = SessionHelper.findModule(ModuleNode.Announcement);
        Objects.requireNonNull(module);
        ModuleHelper.INSTANCE.openModule(this, module, bundle);
        return;
      }
    }
  }

  /**
   * Same matching as openNotice, but keyed on "alertId" in both the item and the event; a matching
   * alert also opens the Announcement module, with the id under the "alertId" bundle key.
   */
  private void openAlert(NotificationEvent event, JSONArray array) throws Exception {
    if (array == null || array.isEmpty()) {
      return;
    }
    for (int i = 0; i < array.size(); i++) {
      JSONObject item = array.getJSONObject(i);
      if (item.containsKey("alertId")
          && item.getLong("alertId").equals(event.getData().getLong("alertId"))) {
        Bundle bundle = new Bundle();
        bundle.putLong("alertId", event.getData().getLong("alertId"));
        bundle.putString("data", item.toJSONString());
        Module module = SessionHelper.findModule(ModuleNode.Announcement);
        Objects.requireNonNull(module);
        ModuleHelper.INSTANCE.openModule(this, module, bundle);
        return;
      }
    }
  }

  @SuppressLint("CheckResult")
  @Override
  public void initData(Bundle bundle) {
    // Must pair with the unregister in onDestroy; EventBus accepts the registration because
    // onNotificationEvent carries @Subscribe.
    EventBus.getDefault().register(this);
    new M18PushAppConfig().registerPushSetup(this);
  }

  @Override
  public void bindConfig() {
  }

  @Override
  public void initView() {
    HomeFragment fragment = new HomeFragment();
    // Launch extras are forwarded so the fragment sees the same arguments the activity was started
    // with.
    fragment.setArguments(getIntent().getExtras());
    fragment.setContainerId(mContainerId);
    fragment.setListener(new HomeFragmentListener(fragment));
    addFragment(fragment);

    // POST_NOTIFICATIONS is a runtime permission only from Android 13, so older versions skip
    // this; the request is made only while notifications are disabled.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
      NotificationManager notificationManager = getSystemService(NotificationManager.class);
      boolean isEnabled = notificationManager.areNotificationsEnabled();
      if(!isEnabled){
        String[] permissions = {Manifest.permission.POST_NOTIFICATIONS};
        requestPermissions(permissions,0);
      }
    }
  }

  @Override
  public void onBackPressedSupport() {
    // Double-press exit. A press more than 2500 ms after the recorded one records the new time and
    // shows the hint; a press within 2500 ms finishes. Example: presses at 10000 and 11500 ms
    // finish, while presses at 10000 and 13000 ms only show the hint again.
    if (System.currentTimeMillis() - lastBackPressTime > 2500) {
      lastBackPressTime = System.currentTimeMillis();
      showSnackBar(R.string.m18base_click_again_to_exit);
    } else {
      finish();
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  @SuppressLint("CheckResult")
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onNotificationEvent(NotificationEvent event) {
    // Only the first matching key is used, so data with both wfId and noticeId opens the workflow.
    // Events with null data or none of the three keys are ignored.
    if(event.getData() != null && event.getData().containsKey("wfId")){
      // The result is moved to the main thread before it is used, because opening modules and
      // showing dialogs touch the UI.
      ApiRequests.getWorkflow(event.getData().getLong("wfId"))
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(
                      data -> openWorkflow(event, data),
                      new ErrorConsumer() {
                        @Override
                        public void accept(Throwable throwable) {
                          // A failed lookup is reported the same way as an empty result, with the
                          // not-found dialog.
                          showCommonDialog(
                                  getString(R.string.m18core_dialog_process_not_be_found), "");
                        }
                      });
    }else if(event.getData() != null && event.getData().containsKey("noticeId")){
      AttachApi.getNoticeList(event.getData().getLong("noticeId"))
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(
                      data -> openNotice(event, data),
                      new ErrorConsumer() {
                        @Override
                        public void accept(Throwable throwable) {
                          // Notice and alert lookup failures show the throwable's message in a
                          // snackbar instead of a dialog.
                          showSnackBar(throwable.getMessage());
                        }
                      });
    }else if(event.getData() != null && event.getData().containsKey("alertId")){
      AttachApi.getAlertList(event.getData().getLong("alertId"))
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(
                      data -> openAlert(event, data),
                      new ErrorConsumer() {
                        @Override
                        public void accept(Throwable throwable) {
                          showSnackBar(throwable.getMessage());
                        }
                      });
    }

  }
}
