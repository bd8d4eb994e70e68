package com.zaldator.m18base.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * Every constructor calls initViews, so setup runs however the view is created or inflated.
 */
class SearchView : FrameLayout {

    constructor(context: Context) : super(context) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews()
    }

    fun initViews() {
    }

}
