/*
 * Collects settings on an AlertDialog.Builder and builds the dialog only in show, which also wires
 * up the show and dismiss listeners collected so far. The builder holds one view, so progress,
 * input, customView and setContentView replace one another, and the last call wins. The positive
 * callback lives in a field read at click time, so input and positiveButton can be called in
 * either order.
 */
package com.zaldator.m18mobile

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog

/**
 * A dialog put together step by step (title, message, progress, an input field or a custom view,
 * buttons) and built when shown.
 */
class AppDialog(private val activity: Activity) {
    private val builder = AlertDialog.Builder(activity)
    private var dialog: AlertDialog? = null
    private var customView: View? = null
    private var input: EditText? = null
    private val showListeners = mutableListOf<(AppDialog) -> Unit>()
    private val dismissListeners = mutableListOf<() -> Unit>()

    fun title(@StringRes res: Int) = apply { builder.setTitle(res) }

    fun message(@StringRes res: Int) = apply { builder.setMessage(res) }

    /** A spinning progress with the message. */
    fun progress(@StringRes messageRes: Int) = apply {
        builder.setMessage(messageRes)
        builder.setView(ProgressBar(activity))
    }

    /** A text field; the positive button hands its text to the callback (empty text only when allowEmpty). */
    fun input(alwaysShow: Boolean, allowEmpty: Boolean, callback: (AppDialog, CharSequence) -> Unit) = apply {
        val field = EditText(activity)
        input = field
        builder.setView(field)
        // The button does nothing with empty text unless allowEmpty is set; the dialog still
        // closes, as AlertDialog buttons do.
        positive = { d ->
            val text = field.text ?: ""
            if (allowEmpty || text.isNotEmpty()) callback(d, text)
        }
        if (alwaysShow) {
            // Runs on show, when the field is in a window and can take focus.
            onShow { field.requestFocus() }
        }
    }

    fun customView(@LayoutRes layoutResId: Int, withScroll: Boolean) = apply {
        val view = activity.layoutInflater.inflate(layoutResId, null, false)
        customView = view
        // customView keeps the inflated view, not the ScrollView, so getCustomView returns the
        // layout itself.
        builder.setView(if (withScroll) ScrollView(activity).apply { addView(view) } else view)
    }

    fun setContentView(view: View) = apply {
        customView = view
        builder.setView(view)
    }

    /**
     * With neither a custom view nor an input, a new empty layout is returned on each call,
     * attached to no dialog.
     */
    fun getCustomView(): View = customView ?: input ?: LinearLayout(activity)

    private var positive: ((AppDialog) -> Unit)? = null

    fun positiveButton(@StringRes res: Int, callback: ((AppDialog) -> Unit)? = null) = apply {
        // A null callback keeps what input set, so the field's text still reaches its callback.
        if (callback != null) positive = callback
        builder.setPositiveButton(res) { _, _ -> positive?.invoke(this) }
    }

    @JvmOverloads
    fun negativeButton(@StringRes res: Int, callback: ((AppDialog) -> Unit)? = null) = apply {
        builder.setNegativeButton(res) { _, _ -> callback?.invoke(this) }
    }

    fun cancelable(cancelable: Boolean) = apply { builder.setCancelable(cancelable) }

    fun setOnCancelListener(listener: DialogInterface.OnCancelListener) = apply { builder.setOnCancelListener(listener) }

    fun onShow(listener: (AppDialog) -> Unit) = apply { showListeners.add(listener) }

    fun onDismiss(listener: () -> Unit) = apply { dismissListeners.add(listener) }

    fun show() {
        val shown = builder.create()
        dialog = shown
        shown.setOnShowListener { showListeners.forEach { it(this) } }
        shown.setOnDismissListener { dismissListeners.forEach { it() } }
        shown.show()
    }

    fun dismiss() {
        // Before show there is no dialog and this does nothing.
        dialog?.dismiss()
    }
}
