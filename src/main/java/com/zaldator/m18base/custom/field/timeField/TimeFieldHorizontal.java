/*
 * Holds a date or time as a string and lets the user set it with the platform pickers. A tap, when
 * the field is editable, runs pick, which parses the current value with the pattern for type. It
 * then opens the date picker, the time picker or both in turn, and formats the result with that
 * same pattern. Every new value, picked or stamped by a subclass, passes through select, which
 * asks beforeDateSelectListener, then stores and shows the value, then tells onDateSelectListener.
 */
package com.zaldator.m18base.custom.field.timeField;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zaldator.m18base.custom.field.BaseField;
import com.zaldator.m18mobile.TimeType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A date, time or date-and-time field. A tap opens the picker (date, then time for ALL) at the
 * current value, or now. A picked value is kept and reported only when the before-listener, if
 * any, accepts it.
 */
public class TimeFieldHorizontal extends BaseField {
    public final TextView tvContent;
    /**
     * Changing it changes the pattern used both to read value and to write picks, so a value kept
     * from another type no longer parses and the picker starts at now.
     */
    public TimeType type = TimeType.YEAR_MONTH_DAY;
    /**
     * Empty means no value; it never parses, so the first pick starts at the current time.
     */
    public String value = "";
    public OnDateSelectListener onDateSelectListener;
    public BeforeDateSelectListener beforeDateSelectListener;

    public interface OnDateSelectListener {
        void onDateSelected(String date);
    }

    public interface BeforeDateSelectListener {
        boolean beforeDateSelected(String date);
    }

    public TimeFieldHorizontal(Context context, AttributeSet attrs) {
        super(context, attrs);
        tvContent = new TextView(context);
        addContent(tvContent);
        tvContent.setOnClickListener(v -> {
            if (isEditable()) {
                pick();
            }
        });
    }

    /**
     * HOUR_MIN_SECOND and ALL have their own patterns; YEAR_MONTH_DAY and any other type fall to
     * the date-only one.
     */
    private String pattern() {
        switch (type) {
            case HOUR_MIN_SECOND:
                return "HH:mm:ss";
            case ALL:
                return "yyyy-MM-dd HH:mm:ss";
            default:
                return "yyyy-MM-dd";
        }
    }

    private void pick() {
        // Built per tap and captured by the dialog callbacks, so the pick is written in the
        // pattern that was current at the tap.
        SimpleDateFormat format = new SimpleDateFormat(pattern(), Locale.ENGLISH);
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(format.parse(value));
        } catch (ParseException e) {
            // no value yet: the picker starts at now
        }
        // A time-only field skips the date dialog; the parsed calendar carries a default date that
        // this pattern never prints.
        if (type == TimeType.HOUR_MIN_SECOND) {
            pickTime(calendar, format);
            return;
        }
        new DatePickerDialog(getContext(), (view, year, month, day) -> {
            calendar.set(year, month, day);
            if (type == TimeType.ALL) {
                pickTime(calendar, format);
            } else {
                select(format.format(calendar.getTime()));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void pickTime(Calendar calendar, SimpleDateFormat format) {
        new TimePickerDialog(getContext(), (view, hour, minute) -> {
            // Seconds are reset, not kept: with value 08:30:15 the picker opens at 08:30 and a
            // pick of 09:45 yields 09:45:00.
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute);
            calendar.set(Calendar.SECOND, 0);
            select(format.format(calendar.getTime()));
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
    }

    protected void select(String date) {
        if (beforeDateSelectListener != null && !beforeDateSelectListener.beforeDateSelected(date)) {
            return;
        }
        // The value is stored before onDateSelectListener runs, so that listener already sees it
        // through getValue.
        setValue(date);
        if (onDateSelectListener != null) {
            onDateSelectListener.onDateSelected(date);
        }
    }

    public void setType(TimeType type) {
        this.type = type;
    }

    public void setOnDateSelectListener(OnDateSelectListener onDateSelectListener) {
        this.onDateSelectListener = onDateSelectListener;
    }

    public void setBeforeDateSelectListener(BeforeDateSelectListener beforeDateSelectListener) {
        this.beforeDateSelectListener = beforeDateSelectListener;
    }

    /**
     * Null becomes the empty string, so after this call getValue is not null and the next pick
     * starts at now.
     */
    public void setValue(String value) {
        this.value = value == null ? "" : value;
        tvContent.setText(this.value);
    }

    public String getValue() {
        return value;
    }

    @Override
    public CharSequence getText() {
        return tvContent.getText();
    }
}
