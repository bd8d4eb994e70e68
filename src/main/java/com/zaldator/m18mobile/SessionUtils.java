/*
 * Static forwarders over SessionHelper and ApiVersionChecker. Two getters pass session values
 * through unchanged, and openModule hands a module node's code plus arguments to the checker's
 * singleton.
 */
package com.zaldator.m18mobile;

import android.content.Context;
import android.os.Bundle;

import com.zaldator.m18base.model.ModuleNode;

/**
 * Static shortcuts to the logged-in session.
 */
public class SessionUtils {

    public static long getUid2() {
        return SessionHelper.getUid();
    }

    public static String getUrl2() {
        return SessionHelper.getUrl3();
    }

    public static void openModule(Context context, ModuleNode moduleNode, Bundle args) {
        ApiVersionChecker.getInstance().openModule(context, moduleNode.getCode(), args);
    }
}
