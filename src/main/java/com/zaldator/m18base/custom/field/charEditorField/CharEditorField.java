/*
 * Adds nothing to CharEditorFieldHorizontal: the constructor hands the context and attributes
 * straight on, so all behaviour and layout come from the parent.
 */
package com.zaldator.m18base.custom.field.charEditorField;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The text field as CharEditorFieldHorizontal edits it; ButterKnife binds it through
 * CharEditorField_ViewBinding, which has no arrow view.
 */
public class CharEditorField extends CharEditorFieldHorizontal {
    public CharEditorField(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
