/*
 * Stand-in for the calendar library com.asiabasehk.mcalendarview (not served): a month grid over
 * Android views with previous/next month buttons, single or multiple selection, a listener that
 * may veto a pick, long presses, month changes and day decorators (com.zaldator.m18mobile.DayDecorator).
 * Letters as the app calls them: K = removeDecorators, l = addDecorators, D = invalidateDecorators,
 * j = add a decorator whose days are painted in their colour from a map.
 */
package com.asiabasehk.mcalendarview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldator.m18mobile.DayDecorator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class MaterialCalendarView extends LinearLayout {
  public static final int SELECTION_MODE_SINGLE = 1;
  public static final int SELECTION_MODE_MULTIPLE = 2;

  public interface OnBeforeDateSelectListener {
    boolean onBeforeDateSelect(MaterialCalendarView widget, CalendarDay date, boolean selected);
  }

  public interface OnDateSelectedListener {
    void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected);
  }

  public interface OnDateLongClickListener {
    void onDateLongClick(DayView dayView, CalendarDay date, boolean selected);
  }

  public interface OnMonthChangedListener {
    void onMonthChanged(MaterialCalendarView widget, CalendarDay date);
  }

  private final TextView title;
  private final GridLayout grid;
  private final List<DayDecorator> decorators = new ArrayList<>();
  private final Map<DayDecorator, Map<Long, String>> dayColors = new LinkedHashMap<>();
  private final Set<CalendarDay> selected = new LinkedHashSet<>();
  private CalendarDay month = first(CalendarDay.n());
  private boolean readOnly;
  private int selectionMode = SELECTION_MODE_SINGLE;
  private OnBeforeDateSelectListener beforeDateSelectListener;
  private OnDateSelectedListener dateChangedListener;
  private OnDateLongClickListener dateLongClickListener;
  private OnMonthChangedListener monthChangedListener;

  public MaterialCalendarView(Context context) {
    this(context, null);
  }

  public MaterialCalendarView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOrientation(VERTICAL);
    LinearLayout header = new LinearLayout(context);
    header.setGravity(Gravity.CENTER_VERTICAL);
    Button previous = new Button(context);
    previous.setText("<");
    previous.setOnClickListener(v -> moveMonth(-1));
    title = new TextView(context);
    title.setGravity(Gravity.CENTER);
    Button next = new Button(context);
    next.setText(">");
    next.setOnClickListener(v -> moveMonth(1));
    header.addView(previous);
    header.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    header.addView(next);
    addView(header);
    grid = new GridLayout(context);
    grid.setColumnCount(7);
    addView(grid);
    build();
  }

  private static CalendarDay first(CalendarDay day) {
    return CalendarDay.b(day.getYear(), day.getMonth(), 1);
  }

  public void setReadOnly(boolean readOnly) {
    this.readOnly = readOnly;
  }

  public void setSelectionMode(int selectionMode) {
    this.selectionMode = selectionMode;
  }

  public void K() {
    decorators.clear();
    D();
  }

  public void l(DayDecorator... added) {
    decorators.addAll(Arrays.asList(added));
    D();
  }

  /** Adds a decorator whose days take their colour ("#RRGGBB") from the map, keyed by the day's millis. */
  public void j(DayDecorator decorator, HashMap<Long, String> colors) {
    dayColors.put(decorator, colors);
    D();
  }

  /** Runs the decorators over the shown days again. */
  public void D() {
    for (int i = 0; i < grid.getChildCount(); i++) {
      if (grid.getChildAt(i) instanceof DayView) {
        DayView view = (DayView) grid.getChildAt(i);
        view.reset(selected.contains(view.getDate()));
        for (DayDecorator decorator : decorators) {
          if (decorator.shouldDecorate(view.getDate())) decorator.decorate(view);
        }
        for (Map.Entry<DayDecorator, Map<Long, String>> entry : dayColors.entrySet()) {
          String color = entry.getValue().get(view.getDate().f().getTime());
          if (color != null && !color.isEmpty() && entry.getKey().shouldDecorate(view.getDate())) {
            view.setBackgroundColor(Color.parseColor(color));
            entry.getKey().decorate(view);
          }
        }
      }
    }
  }

  public void setBeforeDateSelectListener(OnBeforeDateSelectListener listener) {
    beforeDateSelectListener = listener;
  }

  public void setOnDateChangedListener(OnDateSelectedListener listener) {
    dateChangedListener = listener;
  }

  public void setOnDateLongClickListener(OnDateLongClickListener listener) {
    dateLongClickListener = listener;
  }

  public void setOnMonthChangedListener(OnMonthChangedListener listener) {
    monthChangedListener = listener;
  }

  public CalendarDay getCurrentDate() {
    return month;
  }

  /** Shows the month of that day; the month listener hears of a change. */
  public void setCurrentDate(CalendarDay day) {
    if (day == null || first(day).equals(month)) return;
    month = first(day);
    build();
    if (monthChangedListener != null) monthChangedListener.onMonthChanged(this, month);
  }

  public void setSelectedDateList(List<CalendarDay> days) {
    selected.clear();
    if (days != null) selected.addAll(days);
    D();
  }

  public List<CalendarDay> getSelectedDates() {
    return new ArrayList<>(selected);
  }

  /** The shown cell of that day, or null when another month is shown. */
  public DayView getDayView(CalendarDay day) {
    for (int i = 0; i < grid.getChildCount(); i++) {
      if (grid.getChildAt(i) instanceof DayView && ((DayView) grid.getChildAt(i)).getDate().equals(day)) {
        return (DayView) grid.getChildAt(i);
      }
    }
    return null;
  }

  private void moveMonth(int months) {
    Calendar calendar = month.e();
    calendar.add(Calendar.MONTH, months);
    setCurrentDate(CalendarDay.c(calendar));
  }

  private void build() {
    title.setText(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(month.f()));
    grid.removeAllViews();
    Calendar calendar = month.e();
    String[] names = {"S", "M", "T", "W", "T", "F", "S"};
    for (String name : names) {
      TextView head = new TextView(getContext());
      head.setGravity(Gravity.CENTER);
      head.setText(name);
      grid.addView(head, cell());
    }
    for (int i = Calendar.SUNDAY; i < calendar.get(Calendar.DAY_OF_WEEK); i++) {
      grid.addView(new TextView(getContext()), cell());
    }
    int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    for (int d = 1; d <= days; d++) {
      DayView view = new DayView(getContext(), CalendarDay.b(month.getYear(), month.getMonth(), d));
      view.setOnClickListener(v -> onDayClick(view));
      view.setOnLongClickListener(v -> {
        if (dateLongClickListener != null) {
          dateLongClickListener.onDateLongClick(view, view.getDate(), selected.contains(view.getDate()));
        }
        return true;
      });
      grid.addView(view, cell());
    }
    D();
  }

  private static GridLayout.LayoutParams cell() {
    GridLayout.LayoutParams params = new GridLayout.LayoutParams(
        GridLayout.spec(GridLayout.UNDEFINED, 1f), GridLayout.spec(GridLayout.UNDEFINED, 1f));
    params.width = 0;
    return params;
  }

  private void onDayClick(DayView view) {
    if (readOnly) return;
    CalendarDay day = view.getDate();
    boolean select = !selected.contains(day);
    if (beforeDateSelectListener != null && !beforeDateSelectListener.onBeforeDateSelect(this, day, select)) {
      return;
    }
    if (select && selectionMode != SELECTION_MODE_MULTIPLE) selected.clear();
    if (select) selected.add(day);
    else selected.remove(day);
    D();
    if (dateChangedListener != null) dateChangedListener.onDateSelected(this, day, select);
  }
}
