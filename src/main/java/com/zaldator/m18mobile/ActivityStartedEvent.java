package com.zaldator.m18mobile;

/** Posted when the app comes to the foreground: its first activity started. */
public class ActivityStartedEvent {
}
