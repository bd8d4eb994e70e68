package com.zaldator.m18mobile;

/** Posted on the event bus: retrieve succeeded. */
public class RetrieveSucceededEvent {
}
