/* Stand-in for Firebase's FirebaseMessagingService (FCM is not rebuilt): the callbacks an app overrides. */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  /**
   * Nothing here calls these callbacks; the library's service delivers messages and tokens to
   * them.
   */
  public void onMessageReceived(RemoteMessage remoteMessage) {
  }

  public void onNewToken(String token) {
  }

  public void onMessageSent(String messageId) {
  }

  public void onSendError(String messageId, Exception exception) {
  }

  public void onDeletedMessages() {
  }
}
