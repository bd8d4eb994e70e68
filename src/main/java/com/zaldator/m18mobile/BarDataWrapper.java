/*
 * Chart data wrapper for bar data sets, with bar width defaulting to 0.85.
 */
package com.zaldator.m18mobile;

public class BarDataWrapper extends ChartDataWrapper<BarChartDataSet> {
    public float barWidth = 0.85f;
    public float getBarWidth() {
        return barWidth;
    }
}
