/*
 * Loads and holds one day's schedule events for the day screen. onCreate reads the day, type,
 * mode, shared user ids and add right from the arguments. reload asks the server for that day's
 * whole span, and onLoaded replaces the list and tells the view whether it came back empty. The
 * events list stays the same instance for the presenter's whole life, so a view holding what
 * getEvents returned sees each reload.
 */
package com.zaldator.m18mobile;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.asiabasehk.mcalendarview.CalendarDay;
import com.zaldator.m18schedule.fragment.ScheduleDetailFragment;
import com.zaldator.m18schedule.model.ScheduleEvent;
import com.zaldator.m18schedule.model.ScheduleEventType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The events of one day of the calendar, of my schedule or of the chosen users', for the event
 * type chosen there. The calendar hands the day, type, mode, users and add right in the arguments.
 */
public class ScheduleDetailPresenter implements ScheduleEventView {
  private static final String TIME = "yyyy-MM-dd HH:mm:ss";
  private final ScheduleDetailFragment view;
  private final List<ScheduleEvent> events = new ArrayList<>();
  private List<ScheduleEventType> eventTypes = new ArrayList<>();
  /**
   * This value is kept when the arguments hold no "scheduleCalendarDay", so getTitle and reload
   * always have a day to format.
   */
  private CalendarDay day = CalendarDay.n();
  private ScheduleEventType eventType;
  private boolean mySchedule = true;
  /**
   * Empty rather than null, so the shared fetch gets an array even when the arguments carry no
   * "sharedUIds".
   */
  private long[] sharedUids = new long[0];
  private boolean enableNewEvent;

  public ScheduleDetailPresenter(ScheduleDetailFragment view) {
    this.view = view;
  }

  @Override
  public void onCreate(Bundle arguments) {
    if (arguments.getParcelable("scheduleCalendarDay") != null) day = arguments.getParcelable("scheduleCalendarDay");
    eventType = arguments.getParcelable("scheduleEventType");
    if (arguments.getParcelableArrayList("scheduleEventTypeList") != null) {
      eventTypes = arguments.getParcelableArrayList("scheduleEventTypeList");
    }
    // Defaults to true: without "scheduleType" the day shows my schedule and reload calls
    // fetchMyEvents.
    mySchedule = arguments.getBoolean("scheduleType", true);
    if (arguments.getLongArray("sharedUIds") != null) sharedUids = arguments.getLongArray("sharedUIds");
    // A missing key reads as false, which makes isReadOnly return true.
    enableNewEvent = arguments.getBoolean("enableNewSchEvent");
  }

  @Override
  public List<ScheduleEvent> getEvents() {
    return events;
  }

  /** Whether a new event may be added on this day (the calendar's "enableNewSchEvent"). */
  @Override
  public boolean isAllDay() {
    return enableNewEvent;
  }

  /** The day, "yyyy-MM-dd". */
  @Override
  public String getTitle() {
    return DateFormatter.formatDay(day, "yyyy-MM-dd");
  }

  @Override
  public List<ScheduleEventType> getEventTypes() {
    return eventTypes;
  }

  @Override
  public boolean isReadOnly() {
    return !enableNewEvent;
  }

  @Override
  public boolean isMySchedule() {
    return mySchedule;
  }

  @SuppressLint("CheckResult")
  @Override
  public void reload() {
    // Both ends come from the day's title: the start is that day at 00:00:00 and the end is that
    // day at 23:59:59. Each is passed through DateFormatter.reformat with TIME, so events anywhere
    // in the day fall inside the span.
    String start = DateFormatter.reformat(getTitle() + " 00:00:00", TIME);
    String end = DateFormatter.reformat(getTitle() + " 23:59:59", TIME);
    // A missing type, or a type without a code, is sent as an empty code. Shared results are
    // parsed with JSON.parseObject first, so both branches reach parseEvents in the same shape.
    // The stream ends with the fragment's lifecycle, the request runs on io, and onLoaded runs on
    // the main thread.
    String typeCode = eventType == null || eventType.getCode() == null ? "" : eventType.getCode();
    (mySchedule ? ScheduleApi.fetchMyEvents(SessionUtils.getUid2(), start, end, typeCode)
        : ScheduleApi.fetchSharedEvents(sharedUids, start, end, typeCode).map(JSON::parseObject))
        .map(ScheduleCalendarPresenter::parseEvents)
        .compose(view.getLifecycleTransformer().bindToLifecycle())
        .compose(SchedulerProvider3.applySchedulers())
        .subscribe(this::onLoaded, new ErrorConsumer() {
          @Override
          public void onError(Throwable throwable) {
            // Only the message string reaches the view; a throwable without a message passes null.
            view.onLoadError(throwable.getMessage());
          }
        });
  }

  private void onLoaded(List<ScheduleEvent> loaded) {
    // The loaded list is sorted in place with ScheduleCalendarPresenter.EVENT_COMPARATOR before it
    // is copied, so the day's order is the comparator's order.
    Collections.sort(loaded, ScheduleCalendarPresenter.EVENT_COMPARATOR);
    // Clearing and refilling the same list keeps the instance that getEvents returned earlier, so
    // a holder of it sees the new rows. An empty load leaves the list empty and signals
    // onLoadEmpty.
    events.clear();
    events.addAll(loaded);
    if (events.isEmpty()) {
      view.onLoadEmpty();
    } else {
      view.onLoadSuccess();
    }
  }
}
