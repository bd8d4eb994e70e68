/*
 * Radar chart data set contract over RadarEntry values, adding fill, line width, highlight and
 * colour getters.
 */
package com.zaldator.m18mobile;

import com.github.mikephil.charting.data.RadarEntry;

public interface RadarChartDataSet extends ChartDataSet3<RadarEntry> {
    boolean isDrawFilled();

    float getFillAlpha();

    float getLineWidth();

    float getHighlightLineWidth();

    int getLineColor();

    int getFillColor();

    int getHighlightColor();
}
