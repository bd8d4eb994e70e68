/*
 * Declares what the schedule calendar screen asks of its presenter: loading rights, switching
 * between my and the shared schedule, marking the days that hold events, opening a day, and
 * choosing the event type and users that filter them. Because it extends BaseView2, an
 * implementation also receives onCreate(Bundle) with the screen's arguments.
 */
package com.zaldator.m18mobile;

import com.asiabasehk.mcalendarview.CalendarDay;
import com.zaldator.m18schedule.model.ScheduleEventType;
import com.zaldator.m18schedule.model.ScheduleEventTypeList;

import java.util.ArrayList;
import java.util.List;

/** The schedule calendar's presenter: rights, my or shared mode, event-type and user filters. */
public interface ScheduleCalendarContract extends BaseView2 {
  void loadPermissions();

  void refreshSchedule();

  boolean isMySchedule();

  boolean canViewBoth();

  boolean canSaveNew();

  void toggleScheduleMode();

  boolean hasEvent(CalendarDay day);

  void onDateSelected(CalendarDay day);

  void onDateDeselected(DateEvent event);

  void openUserLookup();

  void onFilterResult(FilterEvent event);

  String getUserFilterText();

  long[] getSelectedLookupIds();

  String getSelectedTypeLabel();

  ScheduleEventType getSelectedEventType();

  ArrayList<ScheduleEventType> getEventTypes();

  List<ScheduleEventTypeList> getEventTypeList();

  void selectEventType(int position);
}
