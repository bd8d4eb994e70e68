/*
 * Turns bar chart entries into rectangles, each stored as four floats (left, top, right, bottom)
 * in the inherited buffer. Set dataSetCount and stacked in the constructor and barWidth, inverted
 * and the data set index through setters, then call feed. feed writes one rectangle per plain bar,
 * or one per stack segment, through addBar, scales heights by phaseY and ends with reset.
 */
package com.zaldator.m18mobile;

import com.github.mikephil.charting.data.BarEntry;

public class BarBuffer
        extends BaseBuffer<BarEntrySet> {

    public int dataSetIndex = 0;

    public int dataSetCount = 1;

    public boolean stacked = false;

    public boolean inverted = false;

    public float barWidth = 1f;

    public BarBuffer(int size, int dataSetCount, boolean stacked) {
        super(size);
        this.dataSetCount = dataSetCount;
        this.stacked = stacked;
    }

    public void setBarWidth(float barWidth) {
        this.barWidth = barWidth;
    }

    public void setDataSetIndex(int dataSetIndex) {
        this.dataSetIndex = dataSetIndex;
    }

    public void setInverted(boolean inverted) {
        this.inverted = inverted;
    }

    /**
     * Writes the rectangle at index and advances index by four, so the buffer must have room for
     * four floats per bar fed.
     */
    public void addBar(float left, float top, float right, float bottom) {

        buffer[index++] = left;
        buffer[index++] = top;
        buffer[index++] = right;
        buffer[index++] = bottom;
    }

    public void feed(BarEntrySet dataSet) {

        // Fractional count of entries to draw: 10 entries at phaseX 0.5 gives 5.0, so entries 0 to
        // 4 are fed; at 0.55 it gives 5.5, so entry 5 is fed too.
        float size = dataSet.getEntryCount() * phaseX;

        final float barWidthHalf = barWidth / 2f;

        for (int i = 0; i < size; i++) {

            BarEntry e = dataSet.getEntryForIndex(i);

            if (e == null)
                continue;

            final float x = e.getX();
            final float y = e.getY();
            final float[] vals = e.getYVals();

            // An entry without stack values is drawn as one bar even when stacked is set.
            if (!stacked || vals == null) {

                final float left = x - barWidthHalf;
                final float right = x + barWidthHalf;
                float bottom, top;

                // Bars span from zero to y, and inverted swaps the ends: y = 3 gives bottom 3 and
                // top 0 instead of top 3 and bottom 0.
                if (inverted) {
                    bottom = y >= 0 ? y : 0;
                    top = y <= 0 ? y : 0;
                } else {
                    top = y >= 0 ? y : 0;
                    bottom = y <= 0 ? y : 0;
                }

                // multiply the height of the rect with the phase
                if (top > 0)
                    top *= phaseY;
                else
                    bottom *= phaseY;

                addBar(left, top, right, bottom);

            } else {

                // Positive segments pile up from zero, while negative ones start at minus the
                // negative sum and climb toward zero. With a negative sum of 5, the values -1 then
                // -4 give spans -5 to -4 and -4 to 0.
                float posY = 0f;
                float negY = -e.getNegativeSum();

                for (int k = 0; k < vals.length; k++) {

                    final float value = vals[k];
                    float yStart, yEnd;

                    // A zero value while either running total sits at zero becomes a zero-height
                    // rectangle at 0 and moves neither total.
                    if (value == 0.0f && (posY == 0.0f || negY == 0.0f)) {
                        yStart = value;
                        yEnd = value;
                    } else if (value >= 0.0f) {
                        yStart = posY;
                        yEnd = posY + value;
                        posY = yEnd;
                    } else {
                        yStart = negY;
                        yEnd = negY + Math.abs(value);
                        negY += Math.abs(value);
                    }

                    float left = x - barWidthHalf;
                    float right = x + barWidthHalf;
                    float top, bottom;

                    if (inverted) {
                        bottom = yStart >= yEnd ? yStart : yEnd;
                        top = yStart <= yEnd ? yStart : yEnd;
                    } else {
                        top = yStart >= yEnd ? yStart : yEnd;
                        bottom = yStart <= yEnd ? yStart : yEnd;
                    }

                    // Both ends are scaled here, since a stacked segment need not touch zero.
                    top *= phaseY;
                    bottom *= phaseY;

                    addBar(left, top, right, bottom);
                }
            }
        }

        reset();
    }
}
