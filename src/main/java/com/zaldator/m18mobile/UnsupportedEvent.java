package com.zaldator.m18mobile;

/** An event that the WMS screen does not handle. */
public class UnsupportedEvent {
}
