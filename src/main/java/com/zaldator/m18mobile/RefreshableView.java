/*
 * A view that can be asked to reload its dashboard.
 */
package com.zaldator.m18mobile;

public interface RefreshableView extends BaseView3 {
    void refreshDashboard();
}
