/*
 * Takes ColorField's approach for lookups: builds the horizontal lookup field unchanged, then
 * calls setVertical.
 */
package com.zaldator.m18base.custom.field.lookupField;

import android.content.Context;
import android.util.AttributeSet;

/** The lookup field with its label above the value. */
public class LookupField extends LookupFieldHorizontal {
    public LookupField(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVertical();
    }
}
