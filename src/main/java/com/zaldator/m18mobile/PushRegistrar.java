/*
 * Registers the device for push messages. initPush picks JPush or Firebase by package name, device
 * maker and whether Google services are reachable, and the Firebase path feeds its token back into
 * registerPushToken. That method records the channel and address in SessionManager and, when the
 * server API supports aliases, sends an alias built by buildPushAlias. Incoming payloads are
 * parsed from JSON and shown as notifications.
 */
package com.zaldator.m18mobile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import cn.jiguang.api.utils.JCollectionAuth;
import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.zaldator.m18push.model.PushMessage;

public class PushRegistrar {

  /**
   * A null channel means JPush, and its prefix depends on package-name substrings checked in
   * order. For example, package "a.m25messp" fails the m18messp and m25mobile tests and gets
   * "android_essp_m25_jpush:" plus the address. A channel other than the three handled cases
   * returns an empty string.
   */
  public static String buildPushAlias(Context context, PushChannel.Type session, String serverAddress) {
    String alias = "";
    if (session != null) {
      switch (session) {
        case FCM:
          alias = "android_fcm:" + serverAddress;
          break;
        case XIAOMI:
          // The Xiaomi case tests the start of the full package prefix, unlike the contains checks
          // in the JPush branch.
          if(context.getPackageName().startsWith("com.zaldator.m18messp")) {
            alias = "android_essp_mipush:" + serverAddress;
          } else {
            alias = "android_mipush:" + serverAddress;
          }
          break;
        case XGQQ:
          alias = "android_xgqq:" + serverAddress;
          break;
      }
    } else {
      if(context.getPackageName().contains("m18messp")) {
        alias = "android_essp_jpush:" + serverAddress;
      } else if(context.getPackageName().contains("m25mobile")) {
        alias = "android_m25_jpush:" + serverAddress;
      } else if(context.getPackageName().contains("m25messp")) {
        alias = "android_essp_m25_jpush:" + serverAddress;
      } else {
        alias = "android_jpush:" + serverAddress;
      }
    }
    return alias;
  }
  @RequiresApi(api = Build.VERSION_CODES.M)
  public static void handlePushMessage(Context content, String msg) {
    PushMessage pushMessage = JSON.parseObject(msg, PushMessage.class);
    PushNotificationHelper.showPushNotification(content,pushMessage);
  }

  @SuppressLint("checkResult")
  public static void registerPushToken(Context content,@Nullable PushChannel.Type session,String serverAddress) {
    // Nothing is registered while no current user name is set.
    String username = AppConfig.getInstance().getCurrentUsername();
    if(TextUtils.isEmpty(username)) {
      return;
    }
    // An empty address starts push setup instead. On the Firebase path this method is called again
    // with the fetched token passed as the address.
    if (TextUtils.isEmpty(serverAddress)){
      initPush(content);
      return;
    }
    // The channel and address are stored even when the server cannot take aliases.
    SessionManager.getInstance().setSession(session);
    SessionManager.getInstance().setServerAddress(serverAddress);
    if (!ApiVersionChecker.getInstance().supportsPushAlias()) {
      return;
    }
    String pushAlias = buildPushAlias(content, session,serverAddress);
    // The success value is handed to onRegisterResult, whose body is empty.
    ApiService.updatePushAlias(pushAlias)
      .compose(SchedulerProvider3.applySchedulers())
      .subscribe(registered -> {
        onRegisterResult(registered);
      }, new ErrorConsumer(){

        @Override
        public void handleError(Throwable throwable) {
          // Registration failures are ignored.
        }
      });
  }

  /**
   * Its throws clause is allowed inside the success lambda because RxJava's Consumer.accept
   * declares Exception.
   */
  public static void onRegisterResult(Boolean registered) throws Exception {
  }

  @SuppressLint("CheckResult")
  public static void initPush(Context context) {
    // m18mobile packages on the listed device makers use JPush. Other packages or devices use
    // Firebase when Google services are reachable and fall back to JPush otherwise.
    if(context.getPackageName().contains("m18mobile")
      && (DeviceUtils.isHuawei() || DeviceUtils.isXiaomi() || DeviceUtils.hasSmartBar() || DeviceUtils.isOppo() || DeviceUtils.isVivo())
    ) {
      // JPush
      JPushInterface.setDebugMode(true); 	// Set to false to close the debug mode
      JPushInterface.init(context);     	// Initialization jpush
      JPushInterface.resumePush(context);
    } else if (PlayServicesChecker.isGoogleServicesReachable(context)) {
      FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
        @Override
        public void onComplete(@NonNull Task<String> task) {
          // On failure nothing is registered; the error is only logged.
          if (!task.isSuccessful()) {
            Log.e("测试", "Fetching FCM registration token failed", task.getException());
            return;
          }

          // Get new FCM registration token
          String token = task.getResult();

          Log.e("测试", "MainActivity token received");
          registerPushToken(context, PushChannel.Type.FCM, token);
        }
      });
    } else {
      // JPush
      JPushInterface.setDebugMode(true); 	// Set to false to close the debug mode
      // Collection authorization is switched off for the init call and switched back on
      // afterwards, in that order.
      JCollectionAuth.setAuth(context,false);
      JPushInterface.init(context);     	// Initialization jpush
      JCollectionAuth.setAuth(context,true);
      JPushInterface.resumePush(context);
    }
  }

}
