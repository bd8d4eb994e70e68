/*
 * Declares what chart code can ask of a data set of Entry subtypes: entries looked up by index or
 * by x value, x and y bounds, colors, value-label text style and formatter, legend form, and flags
 * for visibility, highlighting, values and icons.
 */
package com.zaldator.m18mobile;

import android.graphics.DashPathEffect;
import android.graphics.Typeface;

import com.github.mikephil.charting.data.Entry;

import java.util.List;

public interface ChartDataSet2<T extends Entry> {

    float getYMin();

    ValueAxis.Side getAxisSide();

    void setDrawValues(boolean enabled);

    /**
     * Two x-value lookups are declared: this one also takes a Rounding from ChartEntrySet, while
     * the one further down takes only x and a target y.
     */
    T getEntryForXValue(float xValue, float closestToY, ChartEntrySet.Rounding rounding);

    void setValueTextColor(int color);

    int getEntryCount();

    ChartPoint getIconsOffset();

    float getYMax();

    boolean isHighlightEnabled();

    EntryValueFormatter getValueFormatter();

    float getXMin();

    T getEntryForIndex(int index);

    float getXMax();

    int getValueTextColor(int index);

    void setValueFormatter(EntryValueFormatter formatter);

    Typeface getValueTypeface();

    boolean needsFormatter();

    int getColor(int index);

    int getColor();

    boolean isVisible();

    float getValueTextSize();

    void setValueTextSize(float size);

    float getFormSize();

    List<Integer> getColors();

    int getEntryIndex(T entry);

    void calcMinMaxY(float fromX, float toX);

    List<T> getEntriesForXValue(float xValue);

    DashPathEffect getFormLineDashEffect();

    T getEntryForXValue(float xValue, float closestToY);

    float getFormLineWidth();

    boolean isDrawValuesEnabled();

    ChartLegend.Form getForm();

    boolean isDrawIconsEnabled();

    String getLabel();

}
