/*
 * Maps a fragment transaction's transit code and direction to a slide animation loaded from the
 * SDK's anim resources. Open transitions slide the entering fragment in from the right and the
 * leaving one out to the left, and fade and close transitions reverse that. Only the close exit
 * animation carries a listener, which removes the fragment from its manager once the slide ends.
 * The fragment therefore stays attached while it is visibly leaving.
 */
package com.zaldator.m18mobile;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.FragmentTransaction;

import com.zaldator.m18base.base.BaseFragment;
import com.zaldator.macsdk.R;

public class FragmentAnimator {

    /**
     * Returns null for any transit other than open, fade and close, for example TRANSIT_NONE.
     */
    public Animation createFragmentAnimation(BaseFragment fragment, int transit, boolean enter, int nexAnim) {
        Context context = fragment.getContext();
        if (transit == FragmentTransaction.TRANSIT_FRAGMENT_OPEN) {
            if (enter) {
                return enterFromRightAnimation(context);
            } else {
                return exitToLeftAnimation(context);
            }
        } else if (transit == FragmentTransaction.TRANSIT_FRAGMENT_FADE) {
            if (enter) {
                return enterFromLeftAnimation(context);
            } else {
                return exitToRightAnimation(context);
            }
        } else if(transit == FragmentTransaction.TRANSIT_FRAGMENT_CLOSE) {
            if(enter) {
                return enterFromLeftAnimation(context);
            } else {
                Animation a = exitToRightAnimation(context);
                a.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The manager is checked because it is null once the fragment is no longer
                        // attached when the animation finishes; in that case removal is skipped.
                        if (fragment.getFragmentManager() != null)
                            fragment.removeFragment(fragment.getFragmentManager(), fragment);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                return a;
            }
        }
        return null;
    }

    public Animation enterFromLeftAnimation(Context context) {
        return AnimationUtils.loadAnimation(context, R.anim.enter_from_left);
    }

    public Animation exitToLeftAnimation(Context context) {
        return AnimationUtils.loadAnimation(context, R.anim.exit_to_left);
    }

    public Animation enterFromRightAnimation(Context context) {
        return AnimationUtils.loadAnimation(context, R.anim.enter_from_right);
    }

    public Animation exitToRightAnimation(Context context) {
        return AnimationUtils.loadAnimation(context, R.anim.exit_to_right);
    }
}
