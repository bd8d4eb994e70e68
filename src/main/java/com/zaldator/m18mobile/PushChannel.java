package com.zaldator.m18mobile;

import com.alibaba.fastjson.JSONArray;

/**
 * Push messages arrive as one raw fastjson array per call.
 */
public interface PushChannel extends LoadingView2 {

    void onPushMessages(JSONArray pushMessages);

    void disconnect();

    /** The service a push token comes from. */
    enum Type { FCM, XIAOMI, XGQQ }

}
