/*
 * Wraps a single non-null DashboardData so it can be passed around and read back.
 */
package com.zaldator.m18mobile;

import androidx.annotation.NonNull;

import com.zaldator.m18common.model.DashboardData;

public class DashboardHolder {

    @NonNull
    public DashboardData dashboardData;

    public DashboardHolder(@NonNull DashboardData dashboardData) {
        this.dashboardData = dashboardData;
    }

    @NonNull
    public DashboardData getDashboardData() {
        return dashboardData;
    }
}
