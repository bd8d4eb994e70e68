/*
 * Shakes a view sideways. A 10-pixel translation is driven by a CycleInterpolator of 10 cycles
 * over 1000 ms, which gives ten swings between -10 and +10 pixels, each lasting 100 ms.
 */
package com.zaldator.m18mobile;

import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

public class ViewShaker {

    public static  void shake(View refView) {
        TranslateAnimation anim = new TranslateAnimation(0, 10, 0, 0);
        anim.setDuration(1000);
        anim.setInterpolator(new CycleInterpolator(10));
        refView.startAnimation(anim);
    }
}
