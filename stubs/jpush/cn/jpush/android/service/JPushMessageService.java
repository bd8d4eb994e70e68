/* Stand-in for JPush's JPushMessageService (JPush is not served here): the callbacks an app overrides. */
package cn.jpush.android.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.NotificationMessage;

/**
 * Only onRegister and onConnected are ever called here, by JPushInterface.init; JPush also
 * delivers messages and notification events.
 */
public class JPushMessageService extends Service {
  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  public void onMessage(Context context, CustomMessage customMessage) {
  }

  public void onNotifyMessageOpened(Context context, NotificationMessage message) {
  }

  public void onConnected(Context context, boolean isConnect) {
  }

  public void onRegister(Context context, String registrationId) {
  }

  public void onCommandResult(Context context, CmdMessage cmdMessage) {
  }

  public void onNotifyMessageArrived(Context context, NotificationMessage message) {
  }

  public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
  }

  public void onNotificationSettingsCheck(Context context, boolean isOn, int source) {
  }

  public void onMultiActionClicked(Context context, Intent intent) {
  }
}
