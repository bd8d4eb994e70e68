package com.zaldator.m18mobile;

/** Posted on the event bus: workflow refresh. */
public class WorkflowRefreshEvent {
}
