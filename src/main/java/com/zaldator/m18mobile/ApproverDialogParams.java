/*
 * A lookup request that, on selection, copies the picked users into the action's approver list and
 * posts an AddApproverEvent with its request code and the action.
 */
package com.zaldator.m18mobile;

import com.zaldator.m18workflow.model.AddApproverAction;
import com.zaldator.m18workflow.model.User;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/** The user lookup that picks approvers to add; the picked ones go back in an AddApproverEvent. */
public class ApproverDialogParams extends LookupRequest {
  private final AddApproverAction action;

  public ApproverDialogParams(String title, AddApproverAction action) {
    super(title, action.getLastUserId(), action.getApproverList());
    this.action = action;
  }

  @Override
  public void onSelected(List<User> users) {
    List<User> approvers = action.getApproverList();
    // When the lookup hands back the same list, clearing it first would empty it before addAll.
    if (approvers != users) {
      approvers.clear();
      approvers.addAll(users);
    }
    EventBus.getDefault().post(new AddApproverEvent(requestCode, action));
  }
}
