/*
 * Keeps an editable colour string and a square swatch in step. Each text change first repaints the
 * swatch, then passes the text to the TextChangeListener only if it parsed and the change did not
 * come from setColor. The settingValue flag is the state shared between setColor and the watcher.
 * This works because EditText.setText runs the watcher synchronously, so the flag is still set
 * while the watcher runs.
 */
package com.zaldator.m18base.custom.field.colorField;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.zaldator.m18base.custom.field.BaseField;
import com.zaldator.m18base.custom.field.TextWatchers;
import com.zaldator.m18mobile.TextChangeListener;

/**
 * A colour as "#RRGGBB" text beside a swatch of it. A typed colour reaches the listener only once
 * it parses; the swatch follows it.
 */
public class ColorFieldHorizontal extends BaseField {
    public final EditText etContent;
    public final View swatch;
    public TextChangeListener textChangeListener;
    /**
     * True only inside setColor, so the watcher can tell a programmatic write from typing.
     */
    private boolean settingValue;

    public ColorFieldHorizontal(Context context, AttributeSet attrs) {
        super(context, attrs);
        etContent = new EditText(context);
        etContent.setSingleLine(true);
        addContent(etContent);
        swatch = new View(context);
        // 24 dp turned into pixels, e.g. a density of 2.0 gives a 48 by 48 px swatch.
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        addView(swatch, new LayoutParams(size, size));
        etContent.addTextChangedListener(new TextWatchers() {
            @Override
            public void afterTextChanged(Editable s) {
                // showColor is evaluated first, so the swatch repaints on every change, even
                // during setColor or with no listener; the other checks only decide whether the
                // listener hears it.
                if (showColor(s.toString()) && !settingValue && textChangeListener != null) {
                    textChangeListener.onTextChange(s.toString());
                }
            }
        });
    }

    /**
     * Color.parseColor throws IllegalArgumentException on text it cannot read, such as "" or
     * "#12", which leaves a transparent swatch and returns false.
     */
    private boolean showColor(String color) {
        try {
            swatch.setBackgroundColor(Color.parseColor(color));
            return true;
        } catch (RuntimeException e) {
            swatch.setBackgroundColor(Color.TRANSPARENT);
            return false;
        }
    }

    public void setColor(String color) {
        // The swatch still updates during this write; only the listener is silenced.
        settingValue = true;
        etContent.setText(color);
        settingValue = false;
    }

    public void setOnTextChangeListener(TextChangeListener textChangeListener) {
        this.textChangeListener = textChangeListener;
    }

    @Override
    public CharSequence getText() {
        return etContent.getText();
    }
}
