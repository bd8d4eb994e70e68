/*
 * Adds drawing settings to a BaseDataSet of chart Entry values: line width, whether values and
 * circles are drawn, and a dash effect.
 */
package com.zaldator.m18mobile;

import android.graphics.DashPathEffect;

import com.github.mikephil.charting.data.Entry;

public interface ChartDataSet<T extends Entry> extends BaseDataSet<T> {
    float getLineWidth();

    boolean isDrawValues();

    boolean isDrawCircles();

    DashPathEffect getDashPathEffect();
}
