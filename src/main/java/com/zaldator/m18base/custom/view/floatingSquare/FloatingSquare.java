/*
 * Draws eight squares at places computed from their index and shifted up by a growing offset, and
 * redraws itself every 40 ms while visible.
 */
package com.zaldator.m18base.custom.view.floatingSquare;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The login screen's background animation: translucent squares that drift up the view and come
 * back in at the bottom.
 */
public class FloatingSquare extends View {
  private static final int COUNT = 8;
  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private float offset;

  public FloatingSquare(Context context, AttributeSet attrs) {
    super(context, attrs);
    paint.setColor(0x331E6FB8);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    int width = getWidth();
    int height = getHeight();
    // With no size yet, nothing is drawn and no redraw is scheduled.
    if (width == 0 || height == 0) {
      return;
    }
    for (int i = 0; i < COUNT; i++) {
      float size = width / 10f * (1 + i % 3);
      float x = width * ((i * 37) % 100) / 100f;
      // Odd squares move twice as fast. Java's remainder keeps the sign of the left side, so
      // negatives are wrapped: height 1000, i = 1, offset 600 gives 530 - 1200 = -670, then 330.
      float y = (height * ((i * 53) % 100) / 100f - offset * (1 + i % 2)) % height;
      if (y < 0) y += height;
      canvas.drawRect(x, y, x + size, y + size, paint);
    }
    offset += 2;
    // Once hidden, the loop stops; it restarts only when the view is drawn again.
    if (getVisibility() == VISIBLE) {
      postInvalidateDelayed(40);
    }
  }
}
