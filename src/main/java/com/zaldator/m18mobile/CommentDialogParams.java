/*
 * Opens the user lookup preselected with the action's current comment users. On confirm, it writes
 * the choice back into that same list before posting the event.
 */
package com.zaldator.m18mobile;

import com.zaldator.m18workflow.model.AddCommentAction;
import com.zaldator.m18workflow.model.User;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/** The user lookup that picks users invited to comment; they go back in an AddCommentatorEvent. */
public class CommentDialogParams extends LookupRequest {
  private final AddCommentAction action;

  public CommentDialogParams(String title, AddCommentAction action, long lastApproverId) {
    super(title, lastApproverId, action.getCommentUsers());
    this.action = action;
  }

  @Override
  public void onSelected(List<User> users) {
    List<User> invited = action.getCommentUsers();
    // When the lookup hands back the very list it was given, clearing it first would also empty
    // users, so the copy is skipped.
    if (invited != users) {
      invited.clear();
      invited.addAll(users);
    }
    EventBus.getDefault().post(new AddCommentatorEvent(requestCode, action));
  }
}
