/*
 * Immutable message that pairs an AddCommentAction with the requesting screen's id. Both are set
 * once in the constructor, and a receiver compares the id to tell whether the action is its own.
 */
package com.zaldator.m18mobile;

import com.zaldator.m18workflow.model.AddCommentAction;

/** The users invited to comment, for the screen that asked (its requester id). */
public class AddCommentatorEvent {
  private final int requesterId;
  private final AddCommentAction action;

  public AddCommentatorEvent(int requesterId, AddCommentAction action) {
    this.requesterId = requesterId;
    this.action = action;
  }

  public int getRequesterId() {
    return requesterId;
  }

  public AddCommentAction getAction() {
    return action;
  }
}
