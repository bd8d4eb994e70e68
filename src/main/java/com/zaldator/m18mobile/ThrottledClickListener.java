/*
 * Drops repeated clicks until the main looper runs the posted reset: the first click clears the
 * shared static flag, which blocks every instance, posts enableClick, and then runs onSingleClick.
 */
package com.zaldator.m18mobile;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

public abstract class ThrottledClickListener implements View.OnClickListener {
  static public final Runnable resetRunnable = ThrottledClickListener::enableClick;
  static public final Handler handler = new Handler(Looper.getMainLooper());
  static public boolean clickEnabled = true;

  static public void enableClick(){
    clickEnabled = true;
  }

  abstract public void onSingleClick(View view);

  @Override
  final public void onClick(View view) {
    if (clickEnabled) {
      clickEnabled = false;
      handler.post(resetRunnable);
      this.onSingleClick(view);
    }
  }
}
