/*
 * Pairs an enter and an exit animation resource, with the current pair starting equal to the
 * initial pair. defaultAnim uses the picture library's own enter and exit animations.
 */
package com.zaldator.m18mobile;

import androidx.annotation.AnimRes;

import com.luck.picture.lib.R;

public class PictureAnimation {

    @AnimRes
    public int enterAnim;
    @AnimRes
    public int exitAnim;
    @AnimRes
    public int currentEnterAnim;
    @AnimRes
    public int currentExitAnim;

    public PictureAnimation(@AnimRes int enterAnim, @AnimRes int exitAnim) {
        this.enterAnim = enterAnim;
        this.exitAnim = exitAnim;
        this.currentEnterAnim = enterAnim;
        this.currentExitAnim = exitAnim;
    }

    public static PictureAnimation defaultAnim() {
        return new PictureAnimation(R.anim.ps_anim_enter, R.anim.ps_anim_exit);
    }

}
