package com.zaldator.m18workflow;

import static com.zaldator.AppTestSupport.follow;
import static com.zaldator.AppTestSupport.idleUntil;
import static com.zaldator.AppTestSupport.logInToHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldator.m18core.activity.HomeActivity;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;
import com.zaldator.m18workflow.activity.MiddleActivity;
import com.zaldator.m18workflow.activity.WorkflowActivity;
import com.zaldator.m18workflow.adapter.MonitorAdapter;
import com.zaldator.m18workflow.adapter.WorkflowLogAdapter;
import com.zaldator.m18workflow.model.WorkflowLog;
import com.zaldator.m18workflow.fragment.TimelineFragment;
import com.zaldator.m18workflow.fragment.WorkflowDetailFragment;
import com.zaldator.m18workflow.adapter.MyWorkflowAdapter;
import com.zaldator.m18workflow.model.Monitor;
import com.zaldator.m18workflow.model.MyWorkflow;
import com.zaldator.stubs.server.ServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WorkflowTest {
  private ServerStub server;

  @Before
  public void startServer() {
    server = ServerStub.start();
  }

  @After
  public void stopServer() {
    server.stop();
  }

  /** The workflow module as that user opens it from the home menu. */
  private WorkflowActivity open(String loginCode, String password) {
    HomeActivity home = logInToHome(server, loginCode, password);
    RecyclerView menu = home.findViewById(com.zaldator.m18core.R.id.rv_module);
    idleUntil(() -> menu.getChildCount() > 0);
    for (int i = 0; i < menu.getAdapter().getItemCount(); i++) {
      menu.scrollToPosition(i);
      shadowOf(Looper.getMainLooper()).idle();
      View item = menu.findViewHolderForAdapterPosition(i).itemView;
      if ("Workflow".equals(((TextView) item.findViewById(com.zaldator.m18core.R.id.tv_name)).getText().toString())) {
        item.performClick();
        break;
      }
    }
    return follow(home, WorkflowActivity.class);
  }

  private static List<String> texts(RecyclerView list, int id) {
    List<String> texts = new ArrayList<>();
    for (int i = 0; i < list.getChildCount(); i++) {
      TextView text = list.getChildAt(i).findViewById(id);
      if (text != null) texts.add(text.getText().toString());
    }
    return texts;
  }

  /** The document codes of the outstanding list's records. */
  private static List<String> codes(RecyclerView list) {
    List<String> codes = new ArrayList<>();
    for (MyWorkflow workflow : ((MyWorkflowAdapter) list.getAdapter()).getData()) codes.add(workflow.getDocumentCode());
    return codes;
  }

  @Test
  public void outstandingListShowsTheUsersRecords() {
    WorkflowActivity activity = open("admin", "admin123");
    RecyclerView list = activity.findViewById(R.id.rv_my);
    idleUntil(() -> codes(list).size() == 2);
    assertEquals("[LV0001, CL0001]", codes(list).toString());
  }

  /** The record's detail, opened from the outstanding list. */
  private MiddleActivity openRecord(WorkflowActivity activity, String code) {
    RecyclerView list = activity.findViewById(R.id.rv_my);
    idleUntil(() -> codes(list).contains(code));
    int position = codes(list).indexOf(code);
    list.scrollToPosition(position);
    shadowOf(Looper.getMainLooper()).idle();
    list.findViewHolderForAdapterPosition(position).itemView.performClick();
    MiddleActivity detail = follow(activity, MiddleActivity.class);
    idleUntil(() -> code.equals(((TextView) detail.findViewById(R.id.tv_document_no)).getText().toString()));
    return detail;
  }

  /** The labels of the action sheet that "+" opens. */
  private static List<String> actionSheet(MiddleActivity detail) {
    detail.findViewById(R.id.iv_add).performClick();
    idleUntil(() -> ShadowDialog.getLatestDialog() instanceof BottomSheetDialog && ShadowDialog.getLatestDialog().isShowing());
    RecyclerView actions = ShadowDialog.getLatestDialog().findViewById(R.id.rv_action);
    shadowOf(Looper.getMainLooper()).idle();
    return texts(actions, R.id.tv_label);
  }

  /** The comments that the record's timeline shows (in its tab, or alone below the record). */
  private static List<String> timelineComments(MiddleActivity detail) {
    List<Fragment> fragments = new ArrayList<>(detail.getSupportFragmentManager().getFragments());
    fragments.addAll(detail.getSupportFragmentManager().findFragmentByTag(WorkflowDetailFragment.class.getName())
        .getChildFragmentManager().getFragments());
    List<String> comments = new ArrayList<>();
    for (Fragment fragment : fragments) {
      if (!(fragment instanceof TimelineFragment) || fragment.getView() == null) continue;
      RecyclerView log = fragment.getView().findViewById(R.id.rv_log);
      for (WorkflowLog entry : ((WorkflowLogAdapter) log.getAdapter()).getData()) comments.add(entry.getComment());
    }
    return comments;
  }

  private static void tapAction(String label) {
    RecyclerView actions = ShadowDialog.getLatestDialog().findViewById(R.id.rv_action);
    actions.getChildAt(texts(actions, R.id.tv_label).indexOf(label)).performClick();
  }

  @Test
  public void passingARecordMovesItToTheNextApprover() {
    WorkflowActivity activity = open("admin", "admin123");
    MiddleActivity detail = openRecord(activity, "LV0001");
    assertEquals("Leave Application", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
    assertTrue(actionSheet(detail).contains("Pass"));
    tapAction("Pass");
    idleUntil(() -> "Action succeeded".equals(ShadowToast.getTextOfLatestToast()));
    RecyclerView list = activity.findViewById(R.id.rv_my);
    idleUntil(() -> codes(list).equals(java.util.Collections.singletonList("CL0001")));
  }

  /** The document codes of the history list, once it holds some. */
  private static List<String> history(WorkflowActivity activity) {
    TabLayout tabs = activity.findViewById(R.id.tl_menu);
    tabs.getTabAt(1).select();
    RecyclerView list = activity.findViewById(R.id.rv_monitor);
    List<String> codes = new ArrayList<>();
    idleUntil(() -> {
      codes.clear();
      for (Monitor monitor : ((MonitorAdapter) list.getAdapter()).getData()) codes.add(monitor.getDocumentCode());
      return !codes.isEmpty();
    });
    return codes;
  }

  @Test
  public void historyListsWhatTheUserCreatedOrActedOn() {
    WorkflowActivity activity = open("staff", "staff123");
    assertEquals("History", ((TabLayout) activity.findViewById(R.id.tl_menu)).getTabAt(1).getText().toString());
    assertEquals("[LV0001, CL0001, PO0000]", history(activity).toString());
  }

  @Test
  public void thePasserTakesTheActivityBackFromHistory() {
    WorkflowActivity activity = open("admin", "admin123");
    MiddleActivity detail = openRecord(activity, "LV0001");
    actionSheet(detail);
    tapAction("Pass");
    idleUntil(() -> "Action succeeded".equals(ShadowToast.getTextOfLatestToast()));
    detail.finish();

    RecyclerView list = activity.findViewById(R.id.rv_monitor);
    assertEquals("[LV0001, PO0001, PO0000]", history(activity).toString());
    list.getChildAt(0).performClick();
    MiddleActivity tracked = follow(activity, MiddleActivity.class);
    View retrieve = tracked.findViewById(R.id.iv_retrieve);
    idleUntil(() -> retrieve.getVisibility() == View.VISIBLE);
    assertEquals(View.INVISIBLE, tracked.findViewById(R.id.iv_add).getVisibility());
    retrieve.performClick();
    idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    idleUntil(tracked::isFinishing);
    idleUntil(() -> codes(activity.findViewById(R.id.rv_my)).contains("LV0001"));
  }

  @Test
  public void aCommentShowsOnTheTimeline() {
    MiddleActivity detail = openRecord(open("admin", "admin123"), "LV0001");
    actionSheet(detail);
    tapAction("Comment");
    idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    assertTrue("an empty comment is not sent", dialog.isShowing());
    ((EditText) dialog.findViewById(R.id.met_comment)).setText("Please attach the roster");
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    idleUntil(() -> "Comment added".equals(ShadowToast.getTextOfLatestToast()));
    idleUntil(() -> timelineComments(detail).contains("Please attach the roster"));
  }

  @Test
  public void aNodeThatChoosesItsSuccessorOffersNoPlainPass() {
    List<String> actions = actionSheet(openRecord(open("admin", "admin123"), "CL0001"));
    assertTrue(actions.toString(), actions.contains("Select next node"));
    assertFalse(actions.contains("Pass"));
  }

  @Test
  public void anApproverIsAddedThroughTheUserLookup() {
    MiddleActivity detail = openRecord(open("admin", "admin123"), "LV0001");
    actionSheet(detail);
    tapAction("Add approver");
    idleUntil(() -> detail.findViewById(com.zaldator.m18base.R.id.rv_search) != null
        && texts(detail.findViewById(com.zaldator.m18base.R.id.rv_search), com.zaldator.m18base.R.id.tv_content).size() > 0);
    RecyclerView users = detail.findViewById(com.zaldator.m18base.R.id.rv_search);
    List<String> rows = texts(users, com.zaldator.m18base.R.id.tv_content);
    assertFalse("the first approver in the log (the submitter) is left out", rows.toString().contains("staff"));
    users.getChildAt(rows.indexOf(rows.stream().filter(row -> row.contains("clerk")).findFirst().get())).performClick();
    detail.findViewById(com.zaldator.m18base.R.id.tv_next).performClick();
    idleUntil(() -> "Action succeeded".equals(ShadowToast.getTextOfLatestToast()));
    idleUntil(() -> timelineComments(detail).contains("clerk"));
  }
}
