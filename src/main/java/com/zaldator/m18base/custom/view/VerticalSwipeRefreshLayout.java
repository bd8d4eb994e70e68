/*
 * Decides per gesture whether pull-to-refresh may take the touch stream. It records where a
 * gesture starts and stops intercepting once the drag is mostly horizontal.
 */
package com.zaldator.m18base.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/** Pull to refresh that leaves sideways drags to its children (pagers, swipe rows). */
public class VerticalSwipeRefreshLayout extends SwipeRefreshLayout {
  private final int touchSlop;
  private float startX;
  private float startY;
  private boolean sideways;

  public VerticalSwipeRefreshLayout(Context context) {
    this(context, null);
  }

  public VerticalSwipeRefreshLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent event) {
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        startX = event.getX();
        startY = event.getY();
        // Each new gesture starts undecided.
        sideways = false;
        break;
      case MotionEvent.ACTION_MOVE:
        float dx = Math.abs(event.getX() - startX);
        // Sideways once the horizontal move passes both the touch slop and the vertical move. With
        // slop 16, dx 20 and dy 5, the children keep the gesture; dx 20 and dy 30 go to the
        // refresh logic. The flag stays set until the next down.
        if (sideways || (dx > touchSlop && dx > Math.abs(event.getY() - startY))) {
          sideways = true;
          return false;
        }
        break;
      default:
        break;
    }
    return super.onInterceptTouchEvent(event);
  }
}
