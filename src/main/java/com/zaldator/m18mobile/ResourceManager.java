/*
 * Looks strings up through the context held by ContextHolder, so static code can reach resources.
 */
package com.zaldator.m18mobile;

import androidx.annotation.ArrayRes;
import androidx.annotation.StringRes;

/** The app's strings, for code that has no Context of its own. */
public class ResourceManager {
    public static String getString(@StringRes int resId) {
        // Every call goes through ContextHolder, so a context must be held there before any of
        // these methods runs.
        return ContextHolder.getInstance().getContext().getString(resId);
    }

    public static String formatString(@StringRes int resId, Object... args) {
        // The arguments fill the string's format specifiers, as Context.getString does.
        return ContextHolder.getInstance().getContext().getString(resId, args);
    }

    public static String[] getStringArray(@ArrayRes int resId) {
        return ContextHolder.getInstance().getContext().getResources().getStringArray(resId);
    }
}
