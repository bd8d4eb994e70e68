/*
 * Turns a touch into a highlight. getHighlightsForIndex builds one highlight for each data set at
 * the given entry index, placed at its on-screen radar position. getClosestHighlight then chooses
 * among those by value.
 */
package com.zaldator.m18mobile;

import com.github.mikephil.charting.charts.RadarChart;

import java.util.List;

/**
 * Finds highlights in a {@link RadarChart} by entry index and by distance
 * from the chart center.
 */
public class RadarHighlighter extends ChartHighlighter<RadarChart> {

  public RadarHighlighter(RadarChart chart) {
    super(chart);
  }

  @Override
  public Highlight getClosestHighlight(int index, float x, float y) {

    List<Highlight> highlights = getHighlightsForIndex(index);
    float distanceToCenter = chart.A(x, y) / chart.getFactor();

    Highlight closest = null;
    float distance = Float.MAX_VALUE;

    // Keeps the highlight whose y is nearest to distanceToCenter, and the first one on a tie. With
    // y values 3 and 7 and distanceToCenter 6, it picks 7. An empty list returns null.
    for (int i = 0; i < highlights.size(); i++) {

      Highlight high = highlights.get(i);

      float cdistance = Math.abs(high.getY() - distanceToCenter);
      if (cdistance < distance) {
        closest = high;
        distance = cdistance;
      }
    }

    return closest;
  }

  /**
   * Returns the shared highlightBuffer, which is cleared on every call, so callers must copy it
   * before calling again.
   */
  public List<Highlight> getHighlightsForIndex(int index) {
    // one highlight per data set, reusing the buffer
    highlightBuffer.clear();

    float phaseY = chart.getAnimator().getPhaseY();
    float phaseX = chart.getAnimator().getPhaseX();

    float sliceangle = chart.getSliceAngle();
    float factor = chart.getFactor();

    MPPointF pOut = MPPointF.getInstance(0,0);

    for (int i = 0; i < chart.getData().getDataSetCount(); i++) {

      EntryHighlighter dataSet = chart.getData().getDataSetByIndex(i);

      ChartEntry e = dataSet.getEntryForIndex(index);
      float y = e.getY()
              - chart.getYChartMin();

      // The radius is the value above the axis minimum scaled to pixels. The angle steps by
      // sliceangle for each index from the rotation: with 72, index 2 and rotation 270, it is 414.
      final float yPhase = y * factor * phaseX;
      final float angle = sliceangle * index * phaseY + chart.getRotationAngle();

      AndroidVersion.getPosition(chart.getCenterOffsets(), yPhase, angle, pOut);

      Highlight h = new Highlight(index, e.getY(), pOut.x, pOut.y, i, dataSet.getValueFormatter());
      highlightBuffer.add(h);
    }

    return highlightBuffer;
  }
}
