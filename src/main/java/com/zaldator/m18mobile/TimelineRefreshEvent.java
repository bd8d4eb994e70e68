package com.zaldator.m18mobile;

/** Posted on the event bus: timeline refresh. */
public class TimelineRefreshEvent {
}
