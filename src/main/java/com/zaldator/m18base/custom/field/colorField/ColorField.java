/*
 * Reuses ColorFieldHorizontal's construction unchanged, then calls setVertical once the text box
 * and swatch have been added.
 */
package com.zaldator.m18base.custom.field.colorField;

import android.content.Context;
import android.util.AttributeSet;

/** The colour field with its label above the value. */
public class ColorField extends ColorFieldHorizontal {
    public ColorField(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVertical();
    }
}
