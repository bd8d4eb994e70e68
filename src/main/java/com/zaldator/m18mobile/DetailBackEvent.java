package com.zaldator.m18mobile;

/** Posted on the event bus: detail back. */
public class DetailBackEvent {
}
