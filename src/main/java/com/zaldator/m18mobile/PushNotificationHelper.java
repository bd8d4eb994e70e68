/*
 * Turns push messages into system notifications and routes opened notifications to the right
 * screen. showPushNotification builds a notification whose tap broadcasts to
 * NotificationClickReceiver with the message type and its workflow, notice or alert id.
 * handleNotificationExtras reads a bundle with those keys and calls the matching open method. Each
 * open method either brings a running app task to the front, or clears all notifications and then
 * launches the app with the id or posts a NotificationEvent with the id on the default EventBus.
 */
package com.zaldator.m18mobile;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import org.greenrobot.eventbus.EventBus;

import com.zaldator.m18push.R;
import com.zaldator.m18push.model.PushMessage;
import com.zaldator.m18push.receiver.NotificationClickReceiver;

public class PushNotificationHelper {
  /**
   * 用來取消所有通知
   */
  public static void cancelAllNotifications(Context context) {
    NotificationManager notificationManager =
        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    if (notificationManager != null) {
      notificationManager.cancelAll();
    }
  }

  /**
   * Show push notification in notification bar.
   */
  @RequiresApi(api = Build.VERSION_CODES.M) public static void showPushNotification(
      Context context, PushMessage pushMessage) {

    NotificationManager notificationManager =
        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    // The package name doubles as channel id and channel name, so every push shares one channel.
    String channelId = context.getPackageName();

    // Channels exist only from Android O; the lookup makes sure the channel, with high importance,
    // lights and vibration, is created just once.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
        && notificationManager.getNotificationChannel(channelId) == null) {
      NotificationChannel notificationChannel =
          new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_HIGH);
      notificationChannel.enableLights(true);
      notificationChannel.enableVibration(true);
      notificationManager.createNotificationChannel(notificationChannel);
    }

    NotificationCompat.Builder builder;

    builder = new NotificationCompat.Builder(context, channelId);
    builder.setContentTitle(pushMessage.getTitle());
    builder.setContentText(pushMessage.getMessage());
    builder.setSmallIcon(R.mipmap.m18_ic_app_icon);
    builder.setTicker(pushMessage.getMessage());
    builder.setAutoCancel(true);
    // Priority, default sound and the vibration pattern (no delay, then one second on) take effect
    // before O; from O the channel settings govern sound and vibration.
    builder.setPriority(Notification.PRIORITY_MAX);
    builder.setWhen(System.currentTimeMillis());
    builder.setDefaults(Notification.DEFAULT_SOUND);
    builder.setVibrate(new long[] { 0, 1000 });
    // The same badge value is used here and for the launcher badge below.
    builder.setNumber(pushMessage.getBadge());

    Intent intent = new Intent(context, NotificationClickReceiver.class);
    // Only the id that matches the type is added; an empty or unknown type still carries
    // notifyType, which handleNotificationExtras reads back.
    if (!TextUtils.isEmpty(pushMessage.getType()) && pushMessage.getType()
        .equals("workflow")) {
      intent.putExtra("wfId", pushMessage.getWfInsId());
    } else if (!TextUtils.isEmpty(pushMessage.getType()) && pushMessage.getType()
        .equals("notice")) {
      intent.putExtra("noticeId", pushMessage.getNoticeId());
    } else if (!TextUtils.isEmpty(pushMessage.getType()) && pushMessage.getType()
        .equals("sysAlert")) {
      intent.putExtra("alertId", pushMessage.getAlertId());
    }
    intent.putExtra("notifyType", pushMessage.getType());
    // The cast keeps the low 32 bits of the clock, so the id may be negative; a new id per push
    // stops earlier notifications from being replaced. The request code reads the clock again, and
    // a distinct request code keeps the system from handing back an earlier PendingIntent with its
    // old extras.
    int notifyId = (int) System.currentTimeMillis();
    intent.putExtra("notifyId", notifyId);
    PendingIntent pendingIntent =
        PendingIntent.getBroadcast(context, (int) System.currentTimeMillis(), intent,
            PendingIntent.FLAG_IMMUTABLE);
    builder.setContentIntent(pendingIntent);

    Notification notification = builder.build();

    // The launcher badge is set before the notification is posted.
    BadgeHelper.setBadgeCount(context, pushMessage.getBadge());

    notificationManager.notify(notifyId, notification);
  }

  /**
   * If a task is running and the checker allows it, the task is only moved to the front:
   * notifications stay and no event is posted. Otherwise all notifications are cleared; with no
   * task the app launches with the alert id, and with a task that may not be brought forward a
   * NotificationEvent carries the id to the running app.
   */
  @SuppressLint("NewApi")
  public static void openAlertPage(Context context, String type, long id) {
    ActivityManager.RunningTaskInfo runningTaskInfo = UserSession.getAppRunningTask(context);
    if (runningTaskInfo != null && ApiVersionChecker.getInstance().shouldBringTaskToFront()) {
      ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
      if (manager != null) {
        manager.moveTaskToFront(runningTaskInfo.id, 0);
        return;
      }
      // Without an ActivityManager the app is launched again instead
      runningTaskInfo = null;
    }
    cancelAllNotifications(context);
    if (runningTaskInfo == null) {
      launchAppActivity(context, type, id);
    } else {
      postAlertEvent(context, id);
    }
  }

  /**
   * Same steps as openAlertPage, with the notice id and postNoticeEvent.
   */
  @SuppressLint("NewApi")
  public static void openNoticePage(Context context, String type, long id) {
    ActivityManager.RunningTaskInfo runningTaskInfo = UserSession.getAppRunningTask(context);
    if (runningTaskInfo != null && ApiVersionChecker.getInstance().shouldBringTaskToFront()) {
      ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
      if (manager != null) {
        manager.moveTaskToFront(runningTaskInfo.id, 0);
        return;
      }
      // Without an ActivityManager the app is launched again instead
      runningTaskInfo = null;
    }
    cancelAllNotifications(context);
    if (runningTaskInfo == null) {
      launchAppActivity(context, type, id);
    } else {
      postNoticeEvent(context, id);
    }
  }

  /**
   * Same steps as openAlertPage, with the workflow id and postWorkflowEvent.
   */
  @SuppressLint("NewApi")
  public static void openWorkflowPage(Context context, String type, long id) {
    ActivityManager.RunningTaskInfo runningTaskInfo = UserSession.getAppRunningTask(context);
    if (runningTaskInfo != null && ApiVersionChecker.getInstance().shouldBringTaskToFront()) {
      ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
      if (manager != null) {
        manager.moveTaskToFront(runningTaskInfo.id, 0);
        return;
      }
      // Without an ActivityManager the app is launched again instead
      runningTaskInfo = null;
    }
    cancelAllNotifications(context);
    if (runningTaskInfo == null) {
      launchAppActivity(context, type, id);
    } else {
      postWorkflowEvent(context, id);
    }
  }

  /**
   * notifyType, as set by showPushNotification, wins over a plain type key. A missing id reads as
   * 0. A non-empty type other than workflow, notice or sysAlert does nothing, while an empty type
   * or a null bundle launches the app with no id.
   */
  public static void handleNotificationExtras(Context context, Bundle bundle) {

    if (bundle != null) {
      String type = "";
      if (bundle.containsKey("notifyType")) {
        type = bundle.getString("notifyType", "");
      } else if (bundle.containsKey("type")) {
        type = bundle.getString("type", "");
      }

      if (!TextUtils.isEmpty(type) && type.equals("workflow")) {
        openWorkflowPage(context, type, bundle.getLong("wfId", 0L));
      } else if (!TextUtils.isEmpty(type) && type.equals("notice")) {
        openNoticePage(context, type, bundle.getLong("noticeId", 0L));
      } else if (!TextUtils.isEmpty(type) && type.equals("sysAlert")) {
        openAlertPage(context, type, bundle.getLong("alertId", 0L));
      } else if (TextUtils.isEmpty(type)){
        launchAppActivity(context, "", 0L);
      }
    } else {
      launchAppActivity(context, "", 0L);
    }
  }

  public static void postAlertEvent(Context context, long id) {
    // The key matches the launch intent extra, so the id is read under one name whichever path
    // delivers it.
    Bundle pushBundle = new Bundle();
    pushBundle.putLong("alertId", id);
    NotificationEvent event = new NotificationEvent(pushBundle);
    EventBus.getDefault().post(event);
  }

  /**
   * type must not be null. Workflow, notice and alert ids go into the launch intent; other types
   * launch without an id.
   */
  public static void launchAppActivity(Context context, String type, long id) {
    Intent intent = context.getPackageManager()
        .getLaunchIntentForPackage(context.getPackageName());
    if (type.equals("workflow")) {
      intent.putExtra("wfId", id);
    } else if (type.equals("notice")) {
      intent.putExtra("noticeId", id);
    } else if (type.equals("sysAlert")) {
      intent.putExtra("alertId", id);
    }
    // The new-task flag lets startActivity run from a non-Activity context such as a broadcast
    // receiver.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }

  /**
   * Posts the notice id under the noticeId key for the running app.
   */
  public static void postNoticeEvent(Context context, long id) {
    Bundle pushBundle = new Bundle();
    pushBundle.putLong("noticeId", id);
    NotificationEvent event = new NotificationEvent(pushBundle);
    EventBus.getDefault().post(event);
  }

  /**
   * Posts the workflow id under the wfId key for the running app.
   */
  public static void postWorkflowEvent(Context context, long id) {
    Bundle pushBundle = new Bundle();
    pushBundle.putLong("wfId", id);
    NotificationEvent event = new NotificationEvent(pushBundle);
    EventBus.getDefault().post(event);
  }
}
