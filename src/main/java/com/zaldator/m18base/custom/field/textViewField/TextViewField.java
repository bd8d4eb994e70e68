/*
 * Shows a read-only value beside the field's label. The constructor makes the text view and hands
 * it to BaseField's addContent, and both setValue forms and getText go straight to that view.
 */
package com.zaldator.m18base.custom.field.textViewField;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.zaldator.m18base.custom.field.BaseField;

/** A label and a text that is only shown. */
public class TextViewField extends BaseField {
    public final TextView tvContent;

    public TextViewField(Context context, AttributeSet attrs) {
        super(context, attrs);
        tvContent = new TextView(context);
        addContent(tvContent);
    }

    public void setValue(String value) {
        tvContent.setText(value);
    }

    /**
     * Resolves the string resource through the view itself, so getText then returns the resolved
     * text, not the id.
     */
    public void setValue(@StringRes int resId) {
        tvContent.setText(resId);
    }

    @Override
    public CharSequence getText() {
        return tvContent.getText();
    }
}
