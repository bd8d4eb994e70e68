/*
 * Lets a fragment supply its own animation for coming in (true) or going out (false).
 */
package com.zaldator.m18mobile;

import android.view.animation.Animation;

/** How a fragment's page comes in and goes out. */
public interface PageAnimator {
  Animation onCreateAnimation(boolean enter);
}
