package com.zaldator.m18push;

import android.content.Context;

import com.zaldator.m18mobile.ApiVersionChecker;
import com.zaldator.m18mobile.PushAppLifecycle;
import com.zaldator.m18mobile.VersionCheckTask;

import org.jetbrains.annotations.Nullable;

/**
 * 用于对app的生命周期进行回调的类
 */
public class M18PushAppConfig implements PushAppLifecycle {

    /**
     * 注册推送服务时的回调方法
     * @param setup
     */
    @Override
    public void registerPushSetup(Context setup) {
        // 每注册一次就执行一次版本检测
        ApiVersionChecker.getInstance().check(new VersionCheckTask(setup));
    }

    /**
     * 注册到推送服务器时的回调方法
     * @param setup
     * @param registrationId
     */
    @Override
    public void onRegistrationIdChanged(Context setup, String registrationId) {

    }

    /**
     * 应用退到后台时的回调方法
     * @param setup
     */
    @Override
    public void onAppBackgrounded(Context setup) {

    }

    /**
     * 应用终止时的回调方法
     * @param setup
     */
    @Override
    public void onAppTerminated(@Nullable Context setup) {

    }
}
