/*
 * Runs the parent's setValue, then hides the clear icon every time, overriding what the parent
 * just chose; setEditable also goes through setValue, so the icon stays hidden.
 */
package com.zaldator.m18base.custom.field.lookupField;

import android.content.Context;
import android.util.AttributeSet;

/** A lookup field whose value can be changed but not emptied. */
public class LookupFieldWithoutClear extends LookupFieldHorizontal {
    public LookupFieldWithoutClear(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setValue(String value) {
        super.setValue(value);
        ivClear.setVisibility(GONE);
    }
}
