/*
 * View contract for a schedule event screen, exposing the events and their types, the title, the
 * all-day, read-only and own-schedule flags, and a reload request.
 */
package com.zaldator.m18mobile;

import com.zaldator.m18schedule.model.ScheduleEvent;
import com.zaldator.m18schedule.model.ScheduleEventType;

import java.util.List;

public interface ScheduleEventView extends BaseView2 {

    List<ScheduleEvent> getEvents();

    boolean isAllDay();

    String getTitle();

    List<ScheduleEventType> getEventTypes();

    void reload();

    boolean isReadOnly();

    boolean isMySchedule();
}
