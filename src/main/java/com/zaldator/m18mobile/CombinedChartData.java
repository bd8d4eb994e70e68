/*
 * Combines up to five chart data objects, line, bar, scatter, candle and bubble, into one,
 * skipping any left null. getAllData lists the non-null ones in that fixed order. Both the extent
 * calculation and the highlight lookup go through that list, so a highlight's data index depends
 * on which types are set. notifyDataChanged updates every child before recomputing the combined
 * extents.
 */
package com.zaldator.m18mobile;

import com.github.mikephil.charting.data.Entry;

import java.util.ArrayList;
import java.util.List;

public class CombinedChartData extends GridChartData<GridDataSet<? extends Entry>> {

    public LineChartData lineData;
    public BarDataWrapper barData;
    public ScatterChartData scatterData;
    public CandleChartData candleData;
    public BubbleChartData bubbleData;

    public CandleChartData getCandleData() {
        return candleData;
    }

    public LineChartData getLineData() {
        return lineData;
    }

    public ScatterChartData getScatterData() {
        return scatterData;
    }

    /**
     * Rebuilds dataSets as the concatenation of every child's data sets. It also folds each
     * child's extents into the combined ones, after having each child recompute its own.
     */
    @Override
    public void calcMinMax() {
        if (dataSets == null) {
            dataSets = new ArrayList<>();
        }
        dataSets.clear();

        // Each maximum starts at -Float.MAX_VALUE and each minimum at Float.MAX_VALUE, so the
        // first child always replaces them; with no children they stay at these values.
        // ScreenBounds ends up holding the largest child getYMax.
        ScreenBounds = -Float.MAX_VALUE;
        yMin = Float.MAX_VALUE;
        xMax = -Float.MAX_VALUE;
        xMin = Float.MAX_VALUE;
        leftAxisMax = -Float.MAX_VALUE;
        leftAxisMin = Float.MAX_VALUE;
        rightAxisMax = -Float.MAX_VALUE;
        rightAxisMin = Float.MAX_VALUE;

        for (ChartHighlighter chartHighlighter : getAllData()) {
            chartHighlighter.calcMinMax();
            List entries = chartHighlighter.getDataSets();
            dataSets.addAll(entries);

            if (chartHighlighter.getYMax() > ScreenBounds) {
                ScreenBounds = chartHighlighter.getYMax();
            }
            if (chartHighlighter.getYMin() < yMin) {
                yMin = chartHighlighter.getYMin();
            }
            if (chartHighlighter.getXMax() > xMax) {
                xMax = chartHighlighter.getXMax();
            }
            if (chartHighlighter.getXMin() < xMin) {
                xMin = chartHighlighter.getXMin();
            }
            if (chartHighlighter.leftAxisMax > leftAxisMax) {
                leftAxisMax = chartHighlighter.leftAxisMax;
            }
            if (chartHighlighter.leftAxisMin < leftAxisMin) {
                leftAxisMin = chartHighlighter.leftAxisMin;
            }
            if (chartHighlighter.rightAxisMax > rightAxisMax) {
                rightAxisMax = chartHighlighter.rightAxisMax;
            }
            if (chartHighlighter.rightAxisMin < rightAxisMin) {
                rightAxisMin = chartHighlighter.rightAxisMin;
            }
        }
    }

    /**
     * Returns the first entry at the highlight's x in the chosen data set whose c() equals the
     * highlight's y, or the first entry there when y is NaN. An index at or past the end gives
     * null. Example: with only bar and candle set, data index 1 refers to the candle data.
     */
    @Override
    public Entry getEntryForHighlight(HighlightInfo highlight) {

        List<GridChartData> chartDataList = getAllData();

        // ignore out of bounds
        if (highlight.getDataIndex() >= chartDataList.size()) {
            return null;
        }

        ChartHighlighter data = chartDataList.get(highlight.getDataIndex());
        if (highlight.getDataSetIndex() >= data.getDataSetCount()) {
            return null;
        }
        // The value of the highlighted entry could be NaN - if we are not interested in highlighting a specific value.
        List<? extends Entry> entries = data.getDataSetByIndex(highlight.getDataSetIndex()).getEntriesForXValue(highlight.getX());
        for (Entry entry : entries) {
            if (entry.c() == highlight.getY() || Float.isNaN(highlight.getY())) {
                return entry;
            }
        }
        return null;
    }

    @Override
    public void notifyDataChanged() {
        if (lineData != null) {
            lineData.notifyDataChanged();
        }
        if (barData != null) {
            barData.notifyDataChanged();
        }
        if (candleData != null) {
            candleData.notifyDataChanged();
        }
        if (scatterData != null) {
            scatterData.notifyDataChanged();
        }
        if (bubbleData != null) {
            bubbleData.notifyDataChanged();
        }
        // Must run after the children are notified, so the combined extents read their refreshed
        // values.
        calcMinMax();  // recalculate everything
    }

    /**
     * Builds a new list on each call, in the order line, bar, scatter, candle, bubble.
     */
    public List<GridChartData> getAllData() {
        List<GridChartData> data = new ArrayList<>();
        if (lineData != null)
            data.add(lineData);
        if (barData != null)
            data.add(barData);
        if (scatterData != null)
            data.add(scatterData);
        if (candleData != null)
            data.add(candleData);
        if (bubbleData != null)
            data.add(bubbleData);
        return data;
    }

    public BarDataWrapper getBarData() {
        return barData;
    }

    public BubbleChartData getBubbleData() {
        return bubbleData;
    }

}
