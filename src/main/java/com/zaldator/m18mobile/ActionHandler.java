/*
 * Declares what a workflow record screen's presenter offers. It gives the identifiers of the
 * record and its workflow (instance key, module, ids, document code, link) and the workflow log.
 * It also covers the actions a user can take: adding or assigning approvers, comments, extended
 * actions, attachments, printing and retrieval. Through LoadingView2 it carries that interface's
 * loading calls as well.
 */
package com.zaldator.m18mobile;

import com.kwondo.scopestorage.core.bean.Content;
import com.zaldator.m18workflow.model.ActionDetailItem;
import com.zaldator.m18workflow.model.ActionItem;
import com.zaldator.m18workflow.model.AddApproverAction;
import com.zaldator.m18workflow.model.AddCommentAction;
import com.zaldator.m18workflow.model.AllowedAction;
import com.zaldator.m18workflow.model.AssignApproverAction;
import com.zaldator.m18workflow.model.WorkflowLog;

import java.util.List;

/** The presenter of a workflow record's screen (WorkflowDetailFragment). */
public interface ActionHandler extends LoadingView2 {
  void loadWorkflowInfo();

  String getInstanceKey();

  String getModule();

  boolean canModify();

  List<WorkflowLog> getWorkflowLogs();

  long getWorkflowId();

  long getId();

  long getBeId();

  String getDocumentCode();

  String getRecordLink();

  void loadMenus();

  void addApprover(AddApproverAction action);

  void assignApprover(AssignApproverAction action);

  void executeExtendAction(AllowedAction action, ActionDetailItem item);

  void printDocument();

  void addAttachment(Content content, String attachPath);

  void addComment(AddCommentAction action);

  void retrieveActivity();

  boolean canRetrieve();

  void showAllowedActions();

  void showCommentDialog(AddCommentAction action);

  /**
   * Pairs with onActionClicked, which takes the same AllowedAction together with one of these
   * ActionItem entries.
   */
  List<ActionItem> getActionItems(AllowedAction allowedAction);

  void onActionClicked(AllowedAction allowedAction, ActionItem item);
}
