/*
 * Constructed from a subject, a status and a from and to date, the same fields the history filter
 * holds.
 */
package com.zaldator.m18workflow.model;

/** The history list's filter as the server takes it. */
public class TrackingOption {
  public TrackingOption(String subject, String status, String from, String to) {
  }
}
