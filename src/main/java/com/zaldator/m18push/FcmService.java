/*
 * Receives Firebase Cloud Messaging callbacks. Each incoming message's data map is turned into a
 * JSON string, logged, and handed to PushRegistrar.handlePushMessage with the base context. A
 * refreshed token is only logged, and the remaining callbacks defer to the superclass.
 */
package com.zaldator.m18push;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zaldator.m18mobile.Logger;
import com.zaldator.m18mobile.PushRegistrar;

import java.util.Map;

import org.json.JSONObject;

public class FcmService extends FirebaseMessagingService {
    private static final String TAG = "FcmService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // 获取发送来的通知
        Map<String, String> data = remoteMessage.getData();
        // Builds a JSON object from the string pairs, so an empty data map gives an empty object.
        JSONObject json = new JSONObject(data);
        Logger.log(TAG, json.toString());
        PushRegistrar.handlePushMessage(getBaseContext(), json.toString());
    }

    @Override
    public void onNewToken(@NonNull String s) {
        super.onNewToken(s);
        Logger.log(TAG, "Refreshed token: " + s);
    }

    @Override
    public void onMessageSent(String s) {
        super.onMessageSent(s);
    }

    @Override
    public void onSendError(String s, Exception e) {
        super.onSendError(s, e);
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }
}
