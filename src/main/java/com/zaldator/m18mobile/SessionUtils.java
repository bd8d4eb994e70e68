package com.zaldator.m18mobile;

import android.content.Context;
import android.os.Bundle;

import com.zaldator.m18base.model.ModuleNode;

/**
 * Static shortcuts to the ApiVersionChecker session. They throw NullPointerException if the
 * instance or its session is not yet set.
 */
public class SessionUtils {

    public static long getUid2() {
        return ApiVersionChecker.instance.getSession().getUid();
    }

    public static String getUrl2() {
        return ApiVersionChecker.instance.getSession().getUrl();
    }

    /**
     * moduleNode must be non-null; only its code is passed on.
     */
    public static void openModule(Context context, ModuleNode moduleNode, Bundle args) {
        ApiVersionChecker.instance.getSession().openModuleByCode(context, moduleNode.getCode(), args);
    }
}
