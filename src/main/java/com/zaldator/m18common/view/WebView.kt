/*
 * A WebView that shares touch scrolling with its nearest scrolling ancestor. While a finger moves,
 * it asks that ancestor not to intercept touches, so the page scrolls itself. When vertical
 * scrolling reaches the page's edge, it lets the ancestor intercept again, so the outer container
 * takes over.
 */
package com.zaldator.m18common.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewParent
import android.widget.AbsListView
import android.widget.HorizontalScrollView
import android.widget.ScrollView

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager

class WebView : android.webkit.WebView {

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /** Walks up the view tree to the nearest scrolling container. */
    fun findScrollParent(tag: View): ViewParent? {

        // A detached view has no parent and yields null. A ViewParent that is not a View ends the
        // walk and is returned as-is.
        val parent = tag.parent ?: return null
        when (parent) {
            is ViewPager ->
                return parent
            is AbsListView ->
                return parent
            is ScrollView ->
                return parent
            is HorizontalScrollView ->
                return parent
            is SwipeRefreshLayout ->
                return parent
            else -> return if (parent is View) findScrollParent(parent) else parent
        }
    }

    override fun onOverScrolled(scrollX: Int, scrollY: Int, clampedX: Boolean, clampedY: Boolean) {
        if (clampedY) {
            // clampedY means vertical scrolling hit the content's top or bottom, so only then is
            // the ancestor allowed to intercept again.
            findScrollParent(this)?.requestDisallowInterceptTouchEvent(false)
        }
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_MOVE) {
            // Re-requested on every move event, because the ancestor may have been released by
            // onOverScrolled during the same gesture.
            findScrollParent(this)?.requestDisallowInterceptTouchEvent(true)
        }
        return super.onTouchEvent(event)
    }
}
