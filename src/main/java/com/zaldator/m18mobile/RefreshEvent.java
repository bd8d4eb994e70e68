package com.zaldator.m18mobile;

/** Posted when a read state changed, so that the lists showing it load again. */
public class RefreshEvent {
}
