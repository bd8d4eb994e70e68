/*
 * Stand-in for the calendar library com.asiabasehk.mcalendarview (not served): one day cell of
 * the month grid, the day number with a decorator's label under it.
 */
package com.asiabasehk.mcalendarview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

public class DayView extends AppCompatTextView implements c {
  private final CalendarDay date;
  private String label;

  public DayView(Context context, CalendarDay date) {
    super(context);
    this.date = date;
    setGravity(Gravity.CENTER);
    setMinHeight((int) (44 * context.getResources().getDisplayMetrics().density));
  }

  public CalendarDay getDate() {
    return date;
  }

  public String getLabel() {
    return label;
  }

  /** Back to the plain look, before the decorators run again. */
  void reset(boolean selected) {
    label = null;
    setTextColor(selected ? Color.WHITE : Color.BLACK);
    setBackgroundColor(selected ? Color.rgb(0x1E, 0x6F, 0xD9) : Color.TRANSPARENT);
    show();
  }

  void show() {
    setText(label == null ? String.valueOf(date.getDay()) : date.getDay() + "\n" + label);
  }

  @Override
  public void t(int styleRes) {
    setTextAppearance(styleRes);
  }

  @Override
  public void s(String label) {
    this.label = label;
    show();
  }

  @Override
  public void x(int colorRes) {
    setTextColor(ContextCompat.getColor(getContext(), colorRes));
  }
}
