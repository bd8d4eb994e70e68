package com.zaldator.m18mobile;

/** Posted on the event bus: attachment changed. */
public class AttachmentChangedEvent {
}
