/*
 * Tests push registration and handling against a ServerStub. A login as admin should register an
 * alias with the server, built from JPush's registration ID. showPush feeds a data message to
 * FcmService, checks the resulting notification's title and text, and returns the intent that
 * tapping it would broadcast. The tap tests pass that intent straight to NotificationClickReceiver
 * while home is alive and check what it opens or reports. They first wait for the Announcement
 * module to be known, so the receiver can route the tap.
 */
package com.zaldator.m18push;

import static com.zaldator.AppTestSupport.idleUntil;
import static com.zaldator.AppTestSupport.logInToHome;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

import com.google.firebase.messaging.RemoteMessage;
import com.zaldator.m18base.model.ModuleNode;
import com.zaldator.m18core.R;
import com.zaldator.m18core.activity.HomeActivity;
import com.zaldator.m18mobile.SessionHelper;
import com.zaldator.m18push.receiver.NotificationClickReceiver;
import com.zaldator.stubs.server.ServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
  /**
   * The application context owns the NotificationManager whose shadow lists the shown
   * notifications.
   */
  private final Context context = RuntimeEnvironment.getApplication();
  private ServerStub server;

  @Before
  public void startServer() {
    server = ServerStub.start();
  }

  @After
  public void stopServer() {
    server.stop();
  }

  /** A push handed to FcmService, shown; the intent its tap broadcasts. */
  private Intent showPush(String type, String idKey, long id) {
    // The record id is stored under a key that depends on the push type: wfInsId for workflows and
    // noticeId for notices.
    Map<String, String> data = new HashMap<>();
    data.put("type", type);
    data.put(idKey, String.valueOf(id));
    data.put("title", "Leave application");
    data.put("message", "Waiting for your approval");
    data.put("badge", "2");
    // setupService creates the service through its lifecycle before the message is delivered to it
    // directly.
    Robolectric.setupService(FcmService.class).onMessageReceived(new RemoteMessage(data));
    List<Notification> shown = shadowOf(context.getSystemService(NotificationManager.class)).getAllNotifications();
    // The last notification in the list is taken as the one this message produced.
    Notification notification = shown.get(shown.size() - 1);
    assertEquals("Leave application", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    assertEquals("Waiting for your approval", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    // The saved intent of the notification's PendingIntent is what a tap would broadcast.
    return shadowOf(notification.contentIntent).getSavedIntent();
  }

  @Test
  public void loginRegistersThePushAliasOfTheChosenChannel() {
    logInToHome(server, "admin", "admin123");
    // Registration runs after login, so the test polls the stub until it has recorded an alias.
    idleUntil(() -> server.pushAlias(1) != null);
    // no Play services on this device: JPush, and this package's JPush prefix
    assertEquals("android_m25_jpush:" + JPushInterface.getRegistrationID(context), server.pushAlias(1));
  }

  @Test
  public void fcmMessageShowsANotificationWhoseTapCarriesTheRecord() {
    Intent tap = showPush("workflow", "wfInsId", 101);
    assertEquals(NotificationClickReceiver.class.getName(), tap.getComponent().getClassName());
    // The wfInsId from the payload arrives in the tap intent as the long extra wfId, and the push
    // type arrives as notifyType.
    assertEquals(101L, tap.getLongExtra("wfId", 0));
    assertEquals("workflow", tap.getStringExtra("notifyType"));
  }

  @Test
  public void tapWithTheAppAliveOpensTheAnnouncementModuleFromHome() {
    HomeActivity home = logInToHome(server, "admin", "admin123");
    // The receiver routes by the session's modules, so the tap is handled only once Announcement
    // is among them.
    idleUntil(() -> SessionHelper.findModule(ModuleNode.Announcement) != null);
    new NotificationClickReceiver().onReceive(context, showPush("notice", "noticeId", 2));
    List<String> opened = new java.util.ArrayList<>();
    idleUntil(() -> {
      // Started activities are drained from both the home activity and the application, since the
      // receiver may start the next screen from either; the poll ends once AnnouncementActivity
      // has been seen.
      for (Intent next; (next = shadowOf(home).getNextStartedActivity()) != null
          || (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
        opened.add(next.getComponent().getClassName());
      }
      return opened.contains("com.zaldator.m18common.activity.AnnouncementActivity");
    });
  }

  @Test
  public void pushOfAWorkflowTheServerDoesNotHoldSaysSo() {
    HomeActivity home = logInToHome(server, "admin", "admin123");
    idleUntil(() -> SessionHelper.findModule(ModuleNode.Announcement) != null);
    // Clears dialogs recorded by login, so the poll below can only match a dialog raised by this
    // tap.
    ShadowDialog.reset();
    // The stub holds no workflow 999, so the tap must lead to the not-found dialog.
    new NotificationClickReceiver().onReceive(context, showPush("workflow", "wfInsId", 999));
    idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    assertEquals(home.getString(R.string.m18core_dialog_process_not_be_found),
        ((TextView) ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
  }
}
