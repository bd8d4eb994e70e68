/*
 * Pairs a change type with the JobApp it concerns. RESULT_CHANGE is the only type, and both values
 * are fixed at construction.
 */
package com.zaldator.m18mobile;

import com.zaldator.m18recruitessp.model.JobApp;

/** A change to a job application that its screens follow. */
public class JobAppEvent {
  public enum Type { RESULT_CHANGE }

  private final Type type;
  private final JobApp jobApp;

  public JobAppEvent(Type type, JobApp jobApp) {
    this.type = type;
    this.jobApp = jobApp;
  }

  public Type getType() { return type; }
  public JobApp getJobApp() { return jobApp; }
}
