/*
 * Shows short toasts, skipping a repeat of the last shown text within a one-second window. It
 * prefers the context from ContextHolder and falls back to the caller's application context. Off
 * the main thread the toast is posted to the UI thread, and the last text is recorded only when
 * that task runs.
 */
package com.zaldator.m18mobile;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastHelper2 {
    public static long lastToastTime = 0L;
    public static String lastToastText;

    public static String setLastToastText(String lastToastText) {
        return ToastHelper2.lastToastText = lastToastText;
    }

    public static boolean isDuplicateToast() {
        long currentTimeMillis = System.currentTimeMillis();
        // The window runs from the last call that was not a duplicate. Example: calls at 0, 600
        // and 1200 ms; the call at 600 falls inside the window, and the call at 1200 is 1200 ms
        // after 0, so it starts a new window.
        if (currentTimeMillis - lastToastTime < 1000) {
            return true;
        }
        lastToastTime = currentTimeMillis;
        return false;
    }

    public static void showToast(Context context, String text) {
        // isDuplicateToast runs first on every call and may reset the time. A different text
        // inside the window is still shown, though the window is not restarted.
        if (isDuplicateToast() && TextUtils.equals(text, lastToastText))
            return;

        Context context2 = ContextHolder.getInstance().getContext();
        if (context2 == null) {
            context2 = context.getApplicationContext();
        }

        if (ThreadUtils.isMainThread()) {
            Toast.makeText(context2, text, Toast.LENGTH_SHORT).show();
            lastToastText = text;
        } else {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Context currentContext = ContextHolder.getInstance().getContext();
                    // The context is looked up again when the task runs, since it can change
                    // between posting and running.
                    Toast.makeText(currentContext == null ? context.getApplicationContext() : currentContext, text, Toast.LENGTH_SHORT).show();
                    ToastHelper2.setLastToastText(text);
                }
            });
        }
    }
}
