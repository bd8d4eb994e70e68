/*
 * Chart data set holding one ChartEntry at index 0, which highlights, dataset-index lookups and
 * the total all read. setSingleEntry replaces that entry and calls notifyChanged.
 */
package com.zaldator.m18mobile;

import com.github.mikephil.charting.data.Entry;

public class SingleEntryDataSet extends ChartHighlighter<ChartEntry> {
    public SingleEntryDataSet() {
    }

    public SingleEntryDataSet(ChartEntry entry) {
        super(new ChartEntry[]{entry});
    }

    public void setSingleEntry(ChartEntry entry) {
        this.entries.clear();
        this.entries.add(entry);
        notifyChanged();
    }

    @Override
    public Entry getEntryForHighlight(ChartHighlight highlight) {
        // The highlight's x is truncated to an index, so 2.7 selects point 2.
        return getEntry().getEntryForIndex((int) highlight.getX());
    }

    public ChartEntry getEntry() {
        return entries.get(0);
    }

    @Override
    public ChartEntry getDataSetByIndex(int index) {
        return index == 0 ? getEntry() : null;
    }

    public float getTotalValue() {
        float total = 0f;
        // Sums the y values of the entry's points: points 3, 4.5 and 2 give 9.5.
        for (int i = 0; i < getEntry().getEntryCount(); i++) {
            total += getEntry().getEntryForIndex(i).getY();
        }
        return total;
    }
}
