package com.zaldator.m18mobile;

/** The leave application being edited has a new header or day lines: the form shows them. */
public class LeaveAppChangedEvent {
}
