/*
 * Covers push set-up plus callbacks for a new registration id, for going to the background and for
 * termination, each given a Context.
 */
package com.zaldator.m18mobile;

import android.content.Context;

/** The app's push set-up and the lifecycle moments push reacts to. */
public interface PushAppLifecycle {
  void registerPushSetup(Context context);

  void onRegistrationIdChanged(Context context, String registrationId);

  void onAppBackgrounded(Context context);

  void onAppTerminated(Context context);
}
