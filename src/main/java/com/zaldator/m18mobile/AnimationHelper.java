/*
 * Starts short linear animations on views, each lasting 250 ms: flipping an arrow's rotation and
 * pulsing a view's size.
 */
package com.zaldator.m18mobile;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

public class AnimationHelper {

    public static void rotateArrow(ImageView imageView, boolean isExpanded) {
        // Expanding rotates the arrow from 0 to 180 degrees, and collapsing rotates it from 180
        // back to 0.
        float from = isExpanded ? 0f : 180f;
        float to = isExpanded ? 180f : 0f;
        ObjectAnimator anim = ObjectAnimator.ofFloat(imageView, "rotation", from, to);
        anim.setDuration(250);
        anim.setInterpolator(new LinearInterpolator());
        anim.start();
    }

    public static void pulseView(View view) {
        AnimatorSet animatorSet = new AnimatorSet();
        // Both axes grow to 1.05 and return to 1 together, so the view ends at its normal size.
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.05f, 1f),
                ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.05f, 1f)
        );
        animatorSet.setDuration(250);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.start();
    }
}
