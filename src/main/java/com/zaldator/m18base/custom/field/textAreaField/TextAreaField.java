/*
 * A multi-line editor whose watcher reports user typing to TextChangeListener. setValue raises
 * settingValue around its write, and because EditText.setText runs the watcher synchronously,
 * programmatic text is never reported.
 */
package com.zaldator.m18base.custom.field.textAreaField;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.widget.EditText;

import com.zaldator.m18base.custom.field.BaseField;
import com.zaldator.m18base.custom.field.TextWatchers;
import com.zaldator.m18mobile.TextChangeListener;

/** A multi-line text field; the listener hears what the user types, not what setValue writes. */
public class TextAreaField extends BaseField {
    public final EditText etContent;
    public TextChangeListener textChangeListener;
    private boolean settingValue;

    public TextAreaField(Context context, AttributeSet attrs) {
        super(context, attrs);
        etContent = new EditText(context);
        // At least three lines tall; the box is not single-line, so it can grow with more text.
        etContent.setMinLines(3);
        addContent(etContent);
        etContent.addTextChangedListener(new TextWatchers() {
            @Override
            public void afterTextChanged(Editable s) {
                // No check is made on the text; any content, "" included, is passed on.
                if (!settingValue && textChangeListener != null) {
                    textChangeListener.onTextChange(s.toString());
                }
            }
        });
    }

    public void setOnTextChangeListener(TextChangeListener textChangeListener) {
        this.textChangeListener = textChangeListener;
    }

    public void setValue(String value) {
        settingValue = true;
        // A programmatic write is not reported, even when it differs from the current text.
        etContent.setText(value);
        settingValue = false;
    }

    @Override
    public CharSequence getText() {
        return etContent.getText();
    }
}
