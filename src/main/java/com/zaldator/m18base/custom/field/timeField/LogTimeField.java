/*
 * Reuses the whole date field but swaps the tap action: this listener replaces the one set by
 * TimeFieldHorizontal, so no picker opens.
 */
package com.zaldator.m18base.custom.field.timeField;

import android.content.Context;
import android.util.AttributeSet;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** A time-log field: a tap stamps the current date and time instead of opening a picker. */
public class LogTimeField extends TimeFieldHorizontal {
    public LogTimeField(Context context, AttributeSet attrs) {
        super(context, attrs);
        tvContent.setOnClickListener(v -> {
            if (isEditable()) {
                // Always uses the full date-and-time pattern with seconds, whatever type is set,
                // and goes through select so the before-listener can still refuse the stamp.
                select(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date()));
            }
        });
    }
}
