package com.zaldator.m18mobile;

/**
 * A screen that checks access, then reports when its data has loaded (message on failure).
 */
public interface DashboardView2 extends AccessCheckView {
    void onLoadFinished(boolean success, String message);
}
