/*
 * A chainable wrapper over one AlertDialog.Builder: each setter writes to the builder and returns
 * this, and show builds the dialog from whatever was set and shows it.
 */
package com.zaldator.m18mobile

import android.content.Context
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog

/** A message with one button that closes it. */
class MessageDialog(private val context: Context) {
    private val builder = AlertDialog.Builder(context)

    fun title(@StringRes res: Int?, text: String?): MessageDialog {
        builder.setTitle(if (res != null) context.getString(res) else text)
        return this
    }

    fun message(text: String?): MessageDialog {
        builder.setMessage(text)
        return this
    }

    fun positiveButton(@StringRes res: Int): MessageDialog {
        // A null listener still closes the dialog when the button is tapped.
        builder.setPositiveButton(res, null)
        return this
    }

    fun show() {
        builder.show()
    }
}
