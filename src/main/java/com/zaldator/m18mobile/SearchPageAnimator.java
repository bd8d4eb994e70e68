/*
 * Builds the enter or exit animation for a search page.
 */
package com.zaldator.m18mobile;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/** A search list slides up from the bottom and back down. */
public class SearchPageAnimator implements PageAnimator {
  @Override
  public Animation onCreateAnimation(boolean enter) {
    // Positions are fractions of the view's own height, and x stays at 0. Entering moves from 1, a
    // full height below, to 0; leaving moves from 0 to 1. Each takes 250 ms.
    Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
        Animation.RELATIVE_TO_SELF, enter ? 1 : 0, Animation.RELATIVE_TO_SELF, enter ? 0 : 1);
    animation.setDuration(250);
    return animation;
  }
}
