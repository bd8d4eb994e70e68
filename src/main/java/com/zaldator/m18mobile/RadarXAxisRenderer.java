/*
 * Draws the x-axis labels of a radar chart around the outside of its web, one for each entry index
 * of the largest data set, and draws no axis line.
 */
package com.zaldator.m18mobile;

import android.graphics.Canvas;

import com.github.mikephil.charting.charts.RadarChart;

public class RadarXAxisRenderer extends XAxisRenderer {

  public RadarChart chart;

  public RadarXAxisRenderer(ShapeAttributes viewPortHandler, XAxis xAxis, RadarChart chart) {
    super(viewPortHandler, xAxis, null);

    this.chart = chart;
  }

  @Override
  public void renderAxisLabels(Canvas c) {

    if (!mXAxis.isEnabled() || !mXAxis.isDrawLabelsEnabled())
      return;

    final float labelRotationAngleDegrees = mXAxis.getLabelRotationAngle();
    final MPPointF drawLabelAnchor = MPPointF.getInstance(0.5f, 0.25f);

    mAxisLabelPaint.setTypeface(mXAxis.getTypeface());
    mAxisLabelPaint.setTextSize(mXAxis.getTextSize());
    mAxisLabelPaint.setColor(mXAxis.getTextColor());

    float sliceangle = chart.getSliceAngle();

    // calculate the factor that is needed for transforming the value to
    // pixels
    float factor = chart.getFactor();

    MPPointF center = chart.getCenterOffsets();
    MPPointF pOut = MPPointF.getInstance(0,0);
    for (int i = 0; i < chart.getData().getMaxEntryCountSet().getEntryCount(); i++) {

      String label = mXAxis.getValueFormatter().getFormattedValue(i, mXAxis);

      // With 72 degrees per slice, index 3 and rotation 270, the angle is 486 % 360 = 126.
      float angle = (sliceangle * i + chart.getRotationAngle()) % 360f;

      // The radius is the full y range in pixels plus half a label width, which places labels just
      // outside the web. The label's y is then raised by half a label height.
      AndroidVersion.getPosition(center, chart.getYRange() * factor + mXAxis.labelWidth/2.f, angle, pOut);

      drawLabel(c, label, pOut.x, pOut.y - mXAxis.labelHeight / 2.f, drawLabelAnchor, labelRotationAngleDegrees);
    }

    // Returns the pooled points, including the one from getCenterOffsets, so none of them may be
    // used after this.
    MPPointF.recycle(center);
    MPPointF.recycle(pOut);
    MPPointF.recycle(drawLabelAnchor);
  }

  @Override
  public void renderAxisLine(Canvas c) {
    // Do not draw axis line for XAxis.
  }
}
