/*
 * Records the press position on ACTION_DOWN and measures the lift against the scaled touch slop on
 * ACTION_UP. Every other event, and any lift that moved too far, goes to ScrollingMovementMethod,
 * so dragging still scrolls.
 */
package com.zaldator.m18mobile;

import android.text.Spannable;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

/**
 * Lets a text view scroll its text and still take taps: a touch that ends where it began clicks
 * the text view when it has a click listener, otherwise the given parent.
 */
public class ClickMovementMethod extends ScrollingMovementMethod {
    private final View parent;
    private final TextView textView;
    private float downX;
    private float downY;

    public ClickMovementMethod(View parent, TextView textView) {
        this.parent = parent;
        this.textView = textView;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            int slop = ViewConfiguration.get(widget.getContext()).getScaledTouchSlop();
            if (Math.abs(event.getX() - downX) < slop && Math.abs(event.getY() - downY) < slop) {
                // A tap is consumed here and never reaches super. Both axes must stay under the
                // slop: with a slop of 16 px, a lift 10 px away clicks, while one 16 px away on
                // either axis scrolls instead.
                return textView.hasOnClickListeners() ? textView.performClick() : parent.performClick();
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }
}
