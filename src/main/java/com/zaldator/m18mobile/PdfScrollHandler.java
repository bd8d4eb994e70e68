/*
 * Drives fling scrolling and timed offset animations for a PDFView. A fling runs on an
 * OverScroller that computeScroll polls each frame. Snaps and positioned moves share one
 * ValueAnimator, whose listeners push each animated value back into the view. isFlinging and
 * isAnimating record what is running. Every new motion first cancels the previous one through
 * cancelAnimations, so only one fling or animation is active at a time.
 */
package com.zaldator.m18mobile;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.PointF;
import android.view.animation.DecelerateInterpolator;
import android.widget.OverScroller;

import com.github.barteksc.pdfviewer.PDFView;

public class PdfScrollHandler {
    public OverScroller scroller;
    public ValueAnimator animator;
    public PDFView pdfView;
    public boolean isFlinging = false;
    public boolean isAnimating = false;


    public PdfScrollHandler(PDFView pdfView) {
        this.pdfView = pdfView;
        this.scroller = new OverScroller(pdfView.getContext());
    }


    /**
     * Called per frame: while the scroller still moves, its position goes to N and K is called.
     * The else branch runs once per fling because the flag is cleared first, and only for flings
     * that ran out rather than being stopped by stopFling.
     */
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            pdfView.N(scroller.getCurrX(), scroller.getCurrY());
            pdfView.K();
        } else if (isFlinging) {
            isFlinging = false;
            pdfView.L();
            hideScrollHandle();
            pdfView.S();
        }
    }

    public final void hideScrollHandle() {
        if (pdfView.getScrollHandle() != null) {
            pdfView.getScrollHandle().a();
        }
    }

    public boolean isBusy() {
        return isFlinging || isAnimating;
    }

    /**
     * cancelAnimations also clears isFlinging through stopFling, so the flag must be set after it.
     */
    public void startFling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY) {
        cancelAnimations();
        isFlinging = true;
        scroller.fling(
                startX,
                startY,
                velocityX,
                velocityY,
                minX,
                maxX,
                minY,
                maxY
        );
    }

    /**
     * C picks the axis: true animates the Y offset, false the X offset.
     */
    public void snapToOffset(float targetOffset) {
        if (pdfView.C()) {
            animateYOffset(pdfView.getCurrentYOffset(), targetOffset);
        } else {
            animateXOffset(pdfView.getCurrentXOffset(), targetOffset);
        }

        // Set after the animation starts, because starting cancels the old animator, whose
        // listener resets isAnimating to false.
        isAnimating = true;
    }

    public void animateXOffset(float start, float end) {
        cancelAnimations();
        animator = ValueAnimator.ofFloat(start, end);
        XOffsetAnimatorListener listener = new XOffsetAnimatorListener();
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(listener);
        animator.addListener(listener);
        // 400 ms on a decelerating curve; the Y and position animations use the same.
        animator.setDuration(400);
        animator.start();
    }

    public void animateYOffset(float start, float end) {
        cancelAnimations();
        animator = ValueAnimator.ofFloat(start, end);
        YOffsetAnimatorListener listener = new YOffsetAnimatorListener();
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(listener);
        animator.addListener(listener);
        animator.setDuration(400);
        animator.start();
    }

    /**
     * pageX and pageY stay fixed while startValue moves to endValue, and each step goes to c0.
     * isAnimating is not set here, so isBusy does not report this animation.
     */
    public void animatePosition(
            float pageX,
            float pageY,
            float startValue,
            float endValue) {

        cancelAnimations();
        animator = ValueAnimator.ofFloat(startValue, endValue);

        animator.setInterpolator(new DecelerateInterpolator());

        PositionAnimatorListener listener = new PositionAnimatorListener(pageX, pageY);
        animator.addUpdateListener(listener);
        animator.addListener(listener);
        animator.setDuration(400);
        animator.start();
    }

    public void cancelAnimations() {
        // cancel runs the old listener's cancel and end callbacks right away; clearing the field
        // keeps a later call from cancelling it again.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        stopFling();
    }

    public void stopFling() {
        isFlinging = false;
        // forceFinished makes the next computeScrollOffset return false, and with isFlinging
        // already false, computeScroll skips the end-of-fling calls.
        scroller.forceFinished(true);
    }

    /**
     * Animates only the Y offset, reading the current X offset again on every frame.
     */
    public class YOffsetAnimatorListener extends AnimatorListenerAdapter implements ValueAnimator.AnimatorUpdateListener {

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float y = (float) animation.getAnimatedValue();
            getPdfView(PdfScrollHandler.this).N(getPdfView(PdfScrollHandler.this).getCurrentXOffset(), y);
            getPdfView(PdfScrollHandler.this).K();
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            getPdfView(PdfScrollHandler.this).L();
            setAnimating(PdfScrollHandler.this, false);
            hideHandleOf(PdfScrollHandler.this);
        }

        /**
         * Android calls onAnimationEnd after a cancel too, so these steps run twice when a Y
         * animation is cancelled.
         */
        @Override
        public void onAnimationCancel(Animator animation) {
            getPdfView(PdfScrollHandler.this).L();
            setAnimating(PdfScrollHandler.this, false);
            hideHandleOf(PdfScrollHandler.this);
        }
    }

    /**
     * Static accessors that let the inner listeners reach the handler's fields through
     * PdfScrollHandler.this.
     */
    public static PDFView getPdfView(PdfScrollHandler pdfScrollHandler) {
        return pdfScrollHandler.pdfView;
    }

    public static void hideHandleOf(PdfScrollHandler pdfScrollHandler) {
        pdfScrollHandler.hideScrollHandle();
    }

    /**
     * Returns the value it stored.
     */
    public static boolean setAnimating(PdfScrollHandler pdfScrollHandler, boolean animating) {
        pdfScrollHandler.isAnimating = animating;
        return animating;
    }

    /**
     * Same as YOffsetAnimatorListener for the X axis, keeping the current Y offset.
     */
    public class XOffsetAnimatorListener extends AnimatorListenerAdapter implements ValueAnimator.AnimatorUpdateListener {

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float x = (float) animation.getAnimatedValue();
            getPdfView(PdfScrollHandler.this).N(x, getPdfView(PdfScrollHandler.this).getCurrentYOffset());
            getPdfView(PdfScrollHandler.this).K();
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            getPdfView(PdfScrollHandler.this).L();
            setAnimating(PdfScrollHandler.this, false);
            hideHandleOf(PdfScrollHandler.this);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            getPdfView(PdfScrollHandler.this).L();
            setAnimating(PdfScrollHandler.this, false);
            hideHandleOf(PdfScrollHandler.this);
        }
    }

    public class PositionAnimatorListener implements ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener {
        public final float targetX;
        public final float targetY;

        public PositionAnimatorListener(float targetX, float targetY) {
            this.targetX = targetX;
            this.targetY = targetY;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animator) {
            float value = (float) animator.getAnimatedValue();
            getPdfView(PdfScrollHandler.this).c0(value, new PointF(targetX, targetY));
        }

        @Override
        public void onAnimationStart(Animator animation) {
            /* ignore */
        }

        /**
         * Unlike the offset listeners, this one also calls S on end and never touches isAnimating.
         */
        @Override
        public void onAnimationEnd(Animator animation) {
            getPdfView(PdfScrollHandler.this).L();
            getPdfView(PdfScrollHandler.this).S();
            hideHandleOf(PdfScrollHandler.this);
        }

        /**
         * A cancelled animation also ends, so S is still reached through onAnimationEnd after
         * this.
         */
        @Override
        public void onAnimationCancel(Animator animation) {
            getPdfView(PdfScrollHandler.this).L();
            hideHandleOf(PdfScrollHandler.this);
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
            /* ignore */
        }
    }
}
