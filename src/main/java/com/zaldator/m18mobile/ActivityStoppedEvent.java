package com.zaldator.m18mobile;

/** Posted when the app leaves the foreground: its last started activity stopped. */
public class ActivityStoppedEvent {
}
