/*
 * Builds the horizontal number field unchanged, then calls setVertical once the editor exists.
 */
package com.zaldator.m18base.custom.field.numEditorField;

import android.content.Context;
import android.util.AttributeSet;

/** The number field with its label above the value. */
public class NumEditorField extends NumEditorFieldHorizontal {
    public NumEditorField(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVertical();
    }
}
