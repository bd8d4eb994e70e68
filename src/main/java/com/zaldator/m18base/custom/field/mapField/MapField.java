/*
 * Shows one TextView as its content and returns its text from getText; there is no setter or
 * listener here, so its text changes only through that view.
 */
package com.zaldator.m18base.custom.field.mapField;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zaldator.m18base.custom.field.BaseField;

/** The map row's field; the form binds nothing to it. */
public class MapField extends BaseField {
    public MapField(Context context, AttributeSet attrs) {
        super(context, attrs);
        addContent(new TextView(context));
    }

    @Override
    public CharSequence getText() {
        return ((TextView) content).getText();
    }
}
