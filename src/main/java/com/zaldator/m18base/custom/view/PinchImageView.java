/*
 * Zooms an image with a two-finger gesture: each scale event of the detector multiplies a running
 * scale kept between 1 and 5 and posts that step onto the image matrix around the gesture's focus.
 */
package com.zaldator.m18base.custom.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/** An image that two fingers zoom (1x to 5x) around the point between them. */
public class PinchImageView extends AppCompatImageView {
  private final Matrix zoom = new Matrix();
  private float scale = 1f;
  private final ScaleGestureDetector detector;

  public PinchImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
      @Override
      public boolean onScale(ScaleGestureDetector gesture) {
        // Only the part of the step that keeps the total in range is applied: scale 4 with a
        // gesture factor of 1.5 clamps 6 to 5, so factor is 1.25 and scale becomes 5.
        float factor = Math.max(1f, Math.min(5f, scale * gesture.getScaleFactor())) / scale;
        scale *= factor;
        // The first zoom copies the matrix the current scale type produced, so the image does not
        // jump when the matrix takes over.
        if (getScaleType() != ScaleType.MATRIX) {
          zoom.set(getImageMatrix());
          setScaleType(ScaleType.MATRIX);
        }
        zoom.postScale(factor, factor, gesture.getFocusX(), gesture.getFocusY());
        setImageMatrix(zoom);
        return true;
      }
    });
  }

  public float getScale() {
    return scale;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    detector.onTouchEvent(event);
    // Claims every touch so the detector gets the whole gesture; super is never called, so the
    // view's own click handling does not run.
    return true;
  }
}
