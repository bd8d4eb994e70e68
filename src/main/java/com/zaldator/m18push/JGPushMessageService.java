/*
 * Handles JPush SDK callbacks. Custom messages go to PushRegistrar.handlePushMessage unchanged,
 * and each connection callback registers the JPush registration ID with PushRegistrar. When a
 * notification is tapped, it is routed by the type field parsed from its extras. If the app
 * process is alive, a NotificationEvent carrying wfId, noticeId or alertId is posted on the
 * default EventBus. Otherwise the app's launch activity starts with the same key as an Intent
 * extra.
 */
package com.zaldator.m18push;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.RequiresApi;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageService;

import com.alibaba.fastjson.JSON;
import com.zaldator.m18mobile.NotificationEvent;
import com.zaldator.m18mobile.PushRegistrar;
import com.zaldator.m18mobile.UserSession;
import com.zaldator.m18push.model.PushMessage;

import org.greenrobot.eventbus.EventBus;

public class JGPushMessageService extends JPushMessageService {
    private static final String TAG = "PushMessageService";

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        Log.e(TAG, "[onMessage] " + customMessage);
        // The raw message text is passed on as is, unlike FcmService, which builds JSON from a map
        // first.
        PushRegistrar.handlePushMessage(context, customMessage.message);
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        Log.e(TAG, "[onNotifyMessageOpened] " + message);
        boolean isAlive = UserSession.isAppAlive(context);
        // fastjson maps the notification extras into a PushMessage; the null checks below guard a
        // null parse result.
        PushMessage pushMessage = JSON.parseObject(message.notificationExtras, PushMessage.class);
        // 判断app进程是否存活
        if(isAlive){
            Log.e(TAG, "[isAlive] alive");
            if(pushMessage != null) {
                // Matching is exact and case-sensitive. An empty or unknown type posts nothing, so
                // a tap has no effect while the app runs. For example, type "workflow" posts a
                // Bundle whose wfId is getWfInsId().
                if (!TextUtils.isEmpty(pushMessage.getType()) && pushMessage.getType().equals("workflow")) {
                    // 如果消息类型是工作流,抛出工作流被打开事件
                    Bundle args = new Bundle();
                    args.putLong("wfId", pushMessage.getWfInsId());
                    // Subscribers receive the id in a Bundle keyed by message type, so they must
                    // check which of wfId, noticeId or alertId is present.
                    EventBus.getDefault().post(new NotificationEvent(args));
                } else if (!TextUtils.isEmpty(pushMessage.getType()) && pushMessage.getType().equals("notice")) {
                    // 如果消息类型是消息,抛出消息被打开事件
                    Bundle args = new Bundle();
                    args.putLong("noticeId", pushMessage.getNoticeId());
                    EventBus.getDefault().post(new NotificationEvent(args));
                } else if (!TextUtils.isEmpty(pushMessage.getType()) && pushMessage.getType().equals("sysAlert")) {
                    // 如果消息类型是消息通知,抛出消息通知被打开事件
                    Bundle args = new Bundle();
                    args.putLong("alertId", pushMessage.getAlertId());
                    EventBus.getDefault().post(new NotificationEvent(args));
                }
            }
        }else{
            Log.e(TAG, "[isAlive] dead");
            // Uses this package's launcher intent to start the app, because no live process exists
            // to receive an EventBus event.
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // 设置启动标志
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // The keys match the Bundle keys of the alive branch, so the launched activity can
            // read them the same way. If the type matches nothing, the app still starts, but with
            // no extra.
            if(pushMessage != null&& "workflow".equals(pushMessage.getType())){
                launchIntent.putExtra("wfId", pushMessage.getWfInsId());
            }else if(pushMessage != null&& "notice".equals(pushMessage.getType())){
                launchIntent.putExtra("noticeId", pushMessage.getNoticeId());
            }else if(pushMessage != null&& "sysAlert".equals(pushMessage.getType())){
                launchIntent.putExtra("alertId", pushMessage.getAlertId());
            }
            // An activity started from a service context needs FLAG_ACTIVITY_NEW_TASK, which was
            // added above.
            context.startActivity(launchIntent);
        }
    }

    @Override
    public void onConnected(Context context, boolean isConnect) {
        Log.e(TAG, "[onConnected] "+ isConnect);
        Log.e("id", JPushInterface.getRegistrationID(context));
        // Registers on every connection callback, whether isConnect is true or false, passing null
        // as the second argument.
        PushRegistrar.registerPushToken(context, null, JPushInterface.getRegistrationID(context));
    }

    @Override
    public void onRegister(Context context, String registrationId) {
        Log.e(TAG, "[onRegister] " + registrationId);
        // Sends a broadcast with a fixed action and no extras; the registrationId itself is only
        // logged.
        Intent intent = new Intent("com.jiguang.demo.register");
        context.sendBroadcast(intent);
    }

    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        Log.e(TAG, "[onCommandResult] " + cmdMessage);
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
        Log.e(TAG, "[onNotifyMessageArrived] " + message);
    }

    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
        Log.e(TAG, "[onNotifyMessageDismiss] " + message);
    }

    @Override
    public void onNotificationSettingsCheck(Context context, boolean isOn, int source) {
        super.onNotificationSettingsCheck(context, isOn, source);
        Log.e(TAG, "[onNotificationSettingsCheck] isOn:" + isOn + ",source:" + source);
    }

    @Override
    public void onMultiActionClicked(Context context, Intent intent) {
        Log.e(TAG, "[onMultiActionClicked] 用户点击了通知栏按钮");
        // Reads the extra that JPush attaches to the clicked notification button.
        String nActionExtra = intent.getExtras().getString("cn.jpush.android.NOTIFIACATION_ACTION_EXTRA");

        //开发者根据不同 Action 携带的 extra 字段来分配不同的动作。
        if (nActionExtra == null) {
            // A click that carries no extra stops here.
            Log.d(TAG, "ACTION_NOTIFICATION_CLICK_ACTION nActionExtra is null");
            return;
        }
        // Each known value only logs which of the three buttons was pressed, and no other action
        // follows.
        if (nActionExtra.equals("my_extra1")) {
            Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮一");
        } else if (nActionExtra.equals("my_extra2")) {
            Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮二");
        } else if (nActionExtra.equals("my_extra3")) {
            Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮三");
        } else {
            Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮未定义");
        }

    }
}
