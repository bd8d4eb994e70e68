/*
 * Callbacks for a dashboard screen: data loaded, a widget chosen, an optional load failure, and a
 * chart load request.
 */
package com.zaldator.m18mobile;

import com.zaldator.m18common.model.DashboardData;

public interface DashboardCallback {
    void onDashboardLoaded(DashboardData data);
    void onWidgetSelected(DashboardData.WidgetsBean widget);
    default void onLoadFailed() {
    }

    void loadChart();
}
