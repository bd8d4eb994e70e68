/* Stand-in for Firebase's FirebaseMessaging (FCM is not rebuilt): this process's registration token. */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class FirebaseMessaging {
  private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
  /**
   * Random per process; a real FCM token is server-issued and persists.
   */
  private final String token = UUID.randomUUID().toString();

  public static FirebaseMessaging getInstance() {
    return INSTANCE;
  }

  public Task<String> getToken() {
    return new Task<>(token, null);
  }
}
