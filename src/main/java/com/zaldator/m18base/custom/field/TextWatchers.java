/*
 * Adapts Android's TextWatcher so a subclass writes only afterTextChanged: the two earlier
 * callbacks are empty, so nothing runs before or during an edit.
 */
package com.zaldator.m18base.custom.field;

import android.text.Editable;
import android.text.TextWatcher;

/** A TextWatcher that only hears the text once it has changed. */
public abstract class TextWatchers implements TextWatcher {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public abstract void afterTextChanged(Editable s);
}
