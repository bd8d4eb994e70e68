/*
 * Stand-in for MPAndroidChart's BarChart (not served here; a renderer is not rebuilt): a plain
 * view that takes the data and draws each bar as a solid rectangle, scaled to the largest value.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

public class BarChart extends View {
  private final Paint paint = new Paint();
  private BarData data;

  public BarChart(Context context, AttributeSet attrs) {
    super(context, attrs);
    paint.setColor(0xFF1565C0);
  }

  public void setData(BarData data) {
    this.data = data;
  }

  public BarData getData() {
    return data;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    if (data == null) return;
    float max = 0;
    int count = 0;
    for (BarDataSet set : data.getDataSets()) {
      for (BarEntry entry : set.getValues()) max = Math.max(max, entry.getY());
      count += set.getValues().size();
    }
    if (max <= 0 || count == 0) return;
    // Bars are laid out by their order across all sets and each entry's x is ignored, unlike
    // MPAndroidChart, which places a bar at its x.
    float width = (float) getWidth() / count;
    int i = 0;
    for (BarDataSet set : data.getDataSets()) {
      for (BarEntry entry : set.getValues()) {
        float top = getHeight() * (1 - entry.getY() / max);
        canvas.drawRect(i * width + width / 8, top, (i + 1) * width - width / 8, getHeight(), paint);
        i++;
      }
    }
  }
}
