/*
 * Immutable message that pairs an AddApproverAction with the id of the screen that asked for it. A
 * receiver can match getRequesterId against its own id and skip results meant for another screen.
 */
package com.zaldator.m18mobile;

import com.zaldator.m18workflow.model.AddApproverAction;

/** The approvers picked for the screen that asked (its requester id). */
public class AddApproverEvent {
  private final int requesterId;
  private final AddApproverAction result;

  public AddApproverEvent(int requesterId, AddApproverAction result) {
    this.requesterId = requesterId;
    this.result = result;
  }

  public int getRequesterId() {
    return requesterId;
  }

  public AddApproverAction getResult() {
    return result;
  }
}
