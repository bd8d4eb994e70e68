/*
 * Stand-in for JPush's JPushInterface (the JPush service is not rebuilt): init gives this install a
 * registration id, kept in the app's preferences, and hands it on to the app's JPushMessageService
 * declared in the manifest, as the service does once connected.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;

import cn.jpush.android.service.JPushMessageService;

import java.util.UUID;

public class JPushInterface {
  public static final String ACTION_SERVICE_MESSAGE = "cn.jpush.android.intent.SERVICE_MESSAGE";

  /**
   * A no-op here, like resumePush.
   */
  public static void setDebugMode(boolean debug) {
  }

  public static void init(Context context) {
    Intent intent = new Intent(ACTION_SERVICE_MESSAGE).setPackage(context.getPackageName());
    for (ResolveInfo info : context.getPackageManager().queryIntentServices(intent, 0)) {
      try {
        JPushMessageService service =
            (JPushMessageService) Class.forName(info.serviceInfo.name).getDeclaredConstructor().newInstance();
        // Called at once on a fresh instance; JPush registers asynchronously with its servers
        // first.
        service.onRegister(context, getRegistrationID(context));
        service.onConnected(context, true);
      } catch (ReflectiveOperationException e) {
        throw new IllegalStateException(e);
      }
    }
  }

  public static void resumePush(Context context) {
  }

  public static String getRegistrationID(Context context) {
    SharedPreferences preferences = context.getSharedPreferences("jpush", Context.MODE_PRIVATE);
    String id = preferences.getString("registrationId", null);
    if (id == null) {
      // Made locally; JPush's id comes from its servers, empty until then.
      id = UUID.randomUUID().toString().replace("-", "");
      preferences.edit().putString("registrationId", id).apply();
    }
    return id;
  }
}
