/*
 * Adds no behaviour to TextViewField; the constructor only forwards the context and attributes, so
 * all display logic is TextViewField's.
 */
package com.zaldator.m18base.custom.field.charTextField;

import android.content.Context;
import android.util.AttributeSet;

import com.zaldator.m18base.custom.field.textViewField.TextViewField;

/** A label and a read-only text in one row. */
public class CharTextFieldHorizontal extends TextViewField {
    public CharTextFieldHorizontal(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
