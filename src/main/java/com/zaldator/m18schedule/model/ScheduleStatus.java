package com.zaldator.m18schedule.model;

import io.reactivex.disposables.Disposable;

/** The load state of one month of a schedule, for the event type it was asked for. */
public class ScheduleStatus {
  public enum Status { LOADING, SUCCESS, FAIL }

  private final Status status;
  private final String scheduleEventTypeCode;
  private Disposable disposable;

  public ScheduleStatus(Status status, String scheduleEventTypeCode) {
    this.status = status;
    this.scheduleEventTypeCode = scheduleEventTypeCode;
  }

  public Status getStatus() { return status; }
  public String getScheduleEventTypeCode() { return scheduleEventTypeCode; }
  public Disposable getDisposable() { return disposable; }
  public void setDisposable(Disposable disposable) { this.disposable = disposable; }
}
