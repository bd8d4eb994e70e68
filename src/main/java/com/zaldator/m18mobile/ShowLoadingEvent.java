package com.zaldator.m18mobile;

/** Posted on the event bus: show loading. */
public class ShowLoadingEvent {
}
