/*
 * Builds one clickable square per entry of COLORS, in list order, and passes the tapped entry's
 * string to the listener set last.
 */
package com.zaldator.m18base.custom.richEditor.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/** A row of colour swatches; a tap hands the colour on as "#RRGGBB". */
public class ColorPaletteView extends LinearLayout {
  private static final String[] COLORS = {"#000000", "#FFFFFF", "#FF0000", "#FF9800", "#FFEB3B", "#4CAF50", "#2196F3", "#9C27B0"};

  public interface ColorChangeListener {
    void onColorChanged(String color);
  }

  private ColorChangeListener listener;

  public ColorPaletteView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Forty density-independent pixels converted to screen pixels and truncated: at density 2.75
    // that is 110, at 1.5 it is 60.
    int size = (int) (40 * getResources().getDisplayMetrics().density);
    for (String color : COLORS) {
      View swatch = new View(context);
      swatch.setBackgroundColor(Color.parseColor(color));
      swatch.setContentDescription(color);
      // Each lambda captures its own loop string, and listener is read at tap time, so a listener
      // set after construction still works; with none set, taps do nothing.
      swatch.setOnClickListener(v -> {
        if (listener != null) listener.onColorChanged(color);
      });
      addView(swatch, new LayoutParams(size, size));
    }
  }

  public void setOnColorChangeListener(ColorChangeListener listener) {
    this.listener = listener;
  }
}
