package com.zaldator.m18mobile;

/** Posted when a TMS task has been saved, so that the task list redraws. */
public class TmsTaskSaveEvent {
}
