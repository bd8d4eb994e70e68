/*
 * Keeps the schedule rights and the month-keyed event maps in one view model, so the calendar and
 * its day screens can read what another screen loaded. Every setter swaps the whole reference
 * without copying. The map passed to setMyEvents or setSharedEvents is therefore the very object
 * its getter later returns, and edits made through either side show in both.
 */
package com.zaldator.m18mobile;

import com.zaldator.m18base.model.ModuleRight;
import com.zaldator.m18schedule.model.ScheduleEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the schedule screens of one host share: the rights the calendar loaded and the events by
 * month ("yyyy-MM") of my and of the shared schedule. getModuleRight is the event right.
 */
public class ScheduleCache extends EmptyViewModel {
  private ModuleRight calendarRight;
  private ModuleRight sharedScheduleRight;
  private ModuleRight scheduleEventRight;
  /**
   * Starts empty, so the getters return a map even before any load; a null passed to a setter is
   * stored as it is.
   */
  private Map<String, List<ScheduleEvent>> myEvents = new HashMap<>();
  private Map<String, List<ScheduleEvent>> sharedEvents = new HashMap<>();

  public void setCalendarRight(ModuleRight right) { calendarRight = right; }
  public void setSharedScheduleRight(ModuleRight right) { sharedScheduleRight = right; }
  public void setScheduleEventRight(ModuleRight right) { scheduleEventRight = right; }
  public ModuleRight getModuleRight() { return scheduleEventRight; }
  public void setMyEvents(Map<String, List<ScheduleEvent>> events) { myEvents = events; }
  public Map<String, List<ScheduleEvent>> getMyEvents() { return myEvents; }
  public void setSharedEvents(Map<String, List<ScheduleEvent>> events) { sharedEvents = events; }
  public Map<String, List<ScheduleEvent>> getSharedEvents() { return sharedEvents; }
}
