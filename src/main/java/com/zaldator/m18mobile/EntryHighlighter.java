/*
 * Maps a chart highlight to its entry: the highlight's data set index picks the set, and its x
 * value, truncated to int, picks the entry.
 */
package com.zaldator.m18mobile;

import com.github.mikephil.charting.data.Entry;

public class EntryHighlighter extends ChartHighlighter<RadarChartDataSet> {


    @Override
    public Entry getEntryForHighlight(ChartHighlight highlight) {
        RadarChartDataSet set = getDataSetByIndex(highlight.getDataSetIndex());
        return set.getEntryForIndex((int) highlight.getX());
    }
}
