package com.zaldator.m18mobile;

/** A schedule event was saved: the calendar and the day list load again. */
public class ScheduleRefreshEvent {
}
