/*
 * An immutable event holding the requesting screen's id and the chosen approver action, both set
 * once in the constructor and only read afterwards.
 */
package com.zaldator.m18mobile;

import com.zaldator.m18workflow.model.AssignApproverAction;

/** The approver picked for the screen that asked (its requester id). */
public class AssignApproverEvent {
  private final int requesterId;
  private final AssignApproverAction result;

  public AssignApproverEvent(int requesterId, AssignApproverAction result) {
    this.requesterId = requesterId;
    this.result = result;
  }

  public int getRequesterId() {
    return requesterId;
  }

  public AssignApproverAction getResult() {
    return result;
  }
}
