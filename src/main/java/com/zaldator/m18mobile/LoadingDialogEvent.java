package com.zaldator.m18mobile;

/** Posted on the event bus: loading dialog. */
public class LoadingDialogEvent {
}
