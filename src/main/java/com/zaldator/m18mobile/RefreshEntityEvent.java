package com.zaldator.m18mobile;

/** Posted on the event bus: refresh entity. */
public class RefreshEntityEvent {
}
