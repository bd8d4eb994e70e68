/*
 * Lists the kinds of operation that ActionItem and ActionDetailItem carry to say what the user
 * picked.
 */
package com.zaldator.m18workflow.model;

/** What a workflow user can do on an activity. */
public enum Action {
  PASS, REJECT, REVERSE_TO_CREATOR, EXTEND_ACTION, REVERSE, ADD_APPROVER, ASSIGN_APPROVER, COMMENT, ADD_ATTACHMENT
}
