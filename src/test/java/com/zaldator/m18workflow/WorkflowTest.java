/*
 * Robolectric tests of the workflow module: the outstanding and history lists, and a record's
 * detail in MiddleActivity with its action sheet, timeline, form, menu screens and attachments,
 * served by a ServerStub started for each test. open goes through the home menu as a given user,
 * and openRecord finds a code in the outstanding list and follows the click into the detail.
 * actionSheet opens the bottom sheet that tapAction then clicks, so the two must run in that
 * order. Reads mostly come from adapter data, and every wait polls with idleUntil because the
 * server answers asynchronously.
 */
package com.zaldator.m18workflow;

import static com.zaldator.AppTestSupport.follow;
import static com.zaldator.AppTestSupport.idleUntil;
import static com.zaldator.AppTestSupport.openModule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;
import com.zaldator.m18base.activity.PdfPreviewActivity;
import com.zaldator.m18workflow.activity.MiddleActivity;
import com.zaldator.m18workflow.activity.WorkflowActivity;
import com.zaldator.m18workflow.adapter.MonitorAdapter;
import com.zaldator.m18workflow.adapter.WorkflowLogAdapter;
import com.zaldator.m18workflow.model.WorkflowLog;
import com.zaldator.m18workflow.fragment.TimelineFragment;
import com.zaldator.m18workflow.fragment.WorkflowDetailFragment;
import com.zaldator.m18workflow.fragment.WorkflowInfoFragment;
import com.zaldator.m18base.model.appsetting.AppSettingFooter;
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
    // the detail's click throttle is static: a tap in the previous test must not swallow this one's
    WorkflowDetailFragment.lastClickTime = 0;
  }

  @After
  public void stopServer() {
    server.stop();
  }

  /** The workflow module as that user opens it from the home menu. */
  private WorkflowActivity open(String loginCode, String password) {
    return openModule(server, loginCode, password, "Workflow", WorkflowActivity.class);
  }

  /**
   * Only laid-out children that hold the id are read, in screen order.
   */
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
    // Read from MyWorkflowAdapter's data, so the order is the adapter's and rows off screen still
    // count.
    for (MyWorkflow workflow : ((MyWorkflowAdapter) list.getAdapter()).getData()) codes.add(workflow.getDocumentCode());
    return codes;
  }

  @Test
  public void outstandingListShowsTheUsersRecords() {
    WorkflowActivity activity = open("admin", "admin123");
    RecyclerView list = activity.findViewById(R.id.rv_my);
    idleUntil(() -> codes(list).size() == 2);
    // Admin's outstanding list holds LV0001 and then CL0001.
    assertEquals("[LV0001, CL0001]", codes(list).toString());
  }

  @Test
  public void lineBreaksAreDroppedFromTheSearchKeyword() {
    WorkflowActivity activity = open("admin", "admin123");
    idleUntil(() -> codes(activity.findViewById(R.id.rv_my)).size() == 2);
    // Tapping the search view opens the search field.
    activity.findViewById(R.id.sfv_search).performClick();
    EditText search = activity.findViewById(R.id.met_search);
    // Line breaks typed into the keyword are dropped as the text is set, so LV followed by two
    // newlines reads back as LV.
    search.setText("LV\n\n");
    assertEquals("LV", search.getText().toString());
  }

  /** The record's detail, opened from the outstanding list. */
  private MiddleActivity openRecord(WorkflowActivity activity, String code) {
    RecyclerView list = activity.findViewById(R.id.rv_my);
    // The code must be in the list before its position is taken; that position is scrolled into
    // view and the looper idled so a view holder exists for the click.
    idleUntil(() -> codes(list).contains(code));
    int position = codes(list).indexOf(code);
    list.scrollToPosition(position);
    shadowOf(Looper.getMainLooper()).idle();
    list.findViewHolderForAdapterPosition(position).itemView.performClick();
    MiddleActivity detail = follow(activity, MiddleActivity.class);
    // follow moves to the started MiddleActivity, which is ready once its document number shows
    // the code.
    idleUntil(() -> code.equals(((TextView) detail.findViewById(R.id.tv_document_no)).getText().toString()));
    return detail;
  }

  /** The labels of the action sheet that "+" opens. */
  private static List<String> actionSheet(MiddleActivity detail) {
    // The + icon opens a BottomSheetDialog, and its action list is laid out by an extra idle
    // before the labels are read.
    detail.findViewById(R.id.iv_add).performClick();
    idleUntil(() -> ShadowDialog.getLatestDialog() instanceof BottomSheetDialog && ShadowDialog.getLatestDialog().isShowing());
    RecyclerView actions = ShadowDialog.getLatestDialog().findViewById(R.id.rv_action);
    shadowOf(Looper.getMainLooper()).idle();
    return texts(actions, R.id.tv_label);
  }

  /** The comments that the record's timeline shows (in its tab, or alone below the record). */
  private static List<String> timelineComments(MiddleActivity detail) {
    // A timeline can sit in the detail's own fragment manager or in the child manager of the
    // WorkflowDetailFragment found by its class-name tag, so both are searched.
    List<Fragment> fragments = new ArrayList<>(detail.getSupportFragmentManager().getFragments());
    fragments.addAll(detail.getSupportFragmentManager().findFragmentByTag(WorkflowDetailFragment.class.getName())
        .getChildFragmentManager().getFragments());
    List<String> comments = new ArrayList<>();
    for (Fragment fragment : fragments) {
      // Fragments without a view are skipped because their rv_log cannot be read.
      if (!(fragment instanceof TimelineFragment) || fragment.getView() == null) continue;
      RecyclerView log = fragment.getView().findViewById(R.id.rv_log);
      // Comments come from the log adapter's data, so entries need not be on screen.
      for (WorkflowLog entry : ((WorkflowLogAdapter) log.getAdapter()).getData()) comments.add(entry.getComment());
    }
    return comments;
  }

  /**
   * Acts on the latest dialog, so actionSheet must have opened it, and the index from texts is a
   * child index that holds only while every action row is laid out.
   */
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
    // Success shows through the toast text; after it, the outstanding list reloads without LV0001.
    idleUntil(() -> "Action succeeded".equals(ShadowToast.getTextOfLatestToast()));
    RecyclerView list = activity.findViewById(R.id.rv_my);
    idleUntil(() -> codes(list).equals(java.util.Collections.singletonList("CL0001")));
  }

  /** The document codes of the history list, once it holds some. */
  private static List<String> history(WorkflowActivity activity) {
    TabLayout tabs = activity.findViewById(R.id.tl_menu);
    // Selecting the second tab loads the history list; each poll clears the codes first, so a
    // partial read from an earlier poll is not kept.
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
    // The staff user's history reads LV0001, CL0001 and PO0000, in the adapter's order.
    assertEquals("[LV0001, CL0001, PO0000]", history(activity).toString());
  }

  /** Admin passes LV0001, then opens it from the history list. */
  private MiddleActivity passAndTrack(WorkflowActivity activity) {
    MiddleActivity detail = openRecord(activity, "LV0001");
    actionSheet(detail);
    tapAction("Pass");
    idleUntil(() -> "Action succeeded".equals(ShadowToast.getTextOfLatestToast()));
    // Closing the detail returns to the list activity, where the history now starts with the
    // passed LV0001.
    detail.finish();
    assertEquals("[LV0001, PO0001, PO0000]", history(activity).toString());
    ((RecyclerView) activity.findViewById(R.id.rv_monitor)).getChildAt(0).performClick();
    // The first history row, LV0001, opens a new detail that tracks the record.
    MiddleActivity tracked = follow(activity, MiddleActivity.class);
    idleUntil(() -> "LV0001".equals(((TextView) tracked.findViewById(R.id.tv_document_no)).getText().toString()));
    return tracked;
  }

  @Test
  public void thePasserTakesTheActivityBackFromHistory() {
    WorkflowActivity activity = open("admin", "admin123");
    MiddleActivity tracked = passAndTrack(activity);
    View retrieve = tracked.findViewById(R.id.iv_retrieve);
    // The take-back icon appears only after the detail loads, and the + icon is invisible for the
    // record being tracked.
    idleUntil(() -> retrieve.getVisibility() == View.VISIBLE);
    assertEquals(View.INVISIBLE, tracked.findViewById(R.id.iv_add).getVisibility());
    retrieve.performClick();
    // The confirmation dialog's positive button takes the activity back; the detail then finishes
    // and LV0001 returns to the outstanding list.
    idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    idleUntil(tracked::isFinishing);
    idleUntil(() -> codes(activity.findViewById(R.id.rv_my)).contains("LV0001"));
  }

  @Test
  public void takeBackIsHiddenWhenTheServerIsTooOldForIt() {
    // The stub is set to report the given version under the caw key before the module opens, so
    // the detail reads it when deciding on the take-back icon.
    server.setAppVersion("caw", "6.12.0");
    MiddleActivity tracked = passAndTrack(open("admin", "admin123"));
    // One second of idle lets any delayed update run before the icon's visibility is checked.
    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    assertEquals(View.GONE, tracked.findViewById(R.id.iv_retrieve).getVisibility());
  }

  @Test
  public void aCommentShowsOnTheTimeline() {
    MiddleActivity detail = openRecord(open("admin", "admin123"), "LV0001");
    actionSheet(detail);
    tapAction("Comment");
    idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    // The first press comes with the field blank; the same dialog has to stay open to take the
    // text afterwards.
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    assertTrue("an empty comment is not sent", dialog.isShowing());
    ((EditText) dialog.findViewById(R.id.met_comment)).setText("Please attach the roster");
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    // The toast confirms the send, and the timeline then lists the comment.
    idleUntil(() -> "Comment added".equals(ShadowToast.getTextOfLatestToast()));
    idleUntil(() -> timelineComments(detail).contains("Please attach the roster"));
  }

  @Test
  public void aNodeThatChoosesItsSuccessorOffersNoPlainPass() {
    List<String> actions = actionSheet(openRecord(open("admin", "admin123"), "CL0001"));
    // CL0001's node picks its successor, so its sheet offers Select next node in place of Pass;
    // the action list is printed if the check fails.
    assertTrue(actions.toString(), actions.contains("Select next node"));
    assertFalse(actions.contains("Pass"));
  }

  @Test
  public void anApproverIsAddedThroughTheUserLookup() {
    MiddleActivity detail = openRecord(open("admin", "admin123"), "LV0001");
    actionSheet(detail);
    tapAction("Add approver");
    // The user lookup is a search list added to the detail's views, ready once some row has
    // content.
    idleUntil(() -> detail.findViewById(com.zaldator.m18base.R.id.rv_search) != null
        && texts(detail.findViewById(com.zaldator.m18base.R.id.rv_search), com.zaldator.m18base.R.id.tv_content).size() > 0);
    RecyclerView users = detail.findViewById(com.zaldator.m18base.R.id.rv_search);
    List<String> rows = texts(users, com.zaldator.m18base.R.id.tv_content);
    assertFalse("the first approver in the log (the submitter) is left out", rows.toString().contains("staff"));
    // The row that contains clerk is found by substring and clicked, and tv_next then confirms the
    // choice.
    users.getChildAt(rows.indexOf(rows.stream().filter(row -> row.contains("clerk")).findFirst().get())).performClick();
    detail.findViewById(com.zaldator.m18base.R.id.tv_next).performClick();
    idleUntil(() -> "Action succeeded".equals(ShadowToast.getTextOfLatestToast()));
    // The added approver then appears among the timeline comments as clerk.
    idleUntil(() -> timelineComments(detail).contains("clerk"));
  }

  /** The form's fields as label and shown value, from the record's detail tab. */
  private static List<String> fields(MiddleActivity detail) {
    // The detail fragment is found by its class-name tag, and its WorkflowInfoFragment children
    // hold the form.
    WorkflowDetailFragment fragment = (WorkflowDetailFragment) detail.getSupportFragmentManager()
        .findFragmentByTag(WorkflowDetailFragment.class.getName());
    List<String> fields = new ArrayList<>();
    for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
      if (!(child instanceof WorkflowInfoFragment) || child.getView() == null) continue;
      for (AppSettingFooter footer : ((WorkflowInfoFragment) child).adapter.getData()) {
        // Each field reads as label=description, so an empty Remark reads Remark= with nothing
        // after the equals sign.
        fields.add(footer.getFieldLabel() + "=" + footer.getdDesc());
      }
    }
    return fields;
  }

  @Test
  public void anEditedFieldIsSavedAndReadBack() {
    WorkflowActivity activity = open("admin", "admin123");
    MiddleActivity detail = openRecord(activity, "LV0001");
    idleUntil(() -> fields(detail).contains("Remark="));
    RecyclerView form = detail.findViewById(R.id.rv_log);
    // In this screen rv_log is the form list, and the row index taken from fields relies on rows
    // matching the adapter data one to one.
    form.getChildAt(fields(detail).indexOf("Remark=")).performClick();
    // The click opens a text-input dialog, whose field carries the platform id android.R.id.input.
    AlertDialog input = (AlertDialog) ShadowDialog.getLatestDialog();
    ((EditText) input.findViewById(android.R.id.input)).setText("Back on Monday");
    input.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    View save = detail.findViewById(R.id.iv_save);
    // An edit brings up the save icon, and saving then asks for confirmation.
    idleUntil(() -> save.getVisibility() == View.VISIBLE);
    save.performClick();
    // The input dialog may still be the one recorded as latest, so the wait holds out for a
    // different, showing dialog.
    idleUntil(() -> ShadowDialog.getLatestDialog() != input && ShadowDialog.getLatestDialog().isShowing());
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    // Once confirmed, the save icon hides at once.
    assertEquals(View.GONE, save.getVisibility());
    detail.finish();
    // Reopening the record reads the field back from the server.
    MiddleActivity again = openRecord(activity, "LV0001");
    idleUntil(() -> fields(again).contains("Remark=Back on Monday"));
  }

  /**
   * A menu entry is clicked by its child index on the bottom bar, after its name has appeared.
   */
  private static void tapMenu(MiddleActivity detail, String name) {
    RecyclerView menu = detail.findViewById(R.id.bnv_operation);
    idleUntil(() -> texts(menu, R.id.tv_name).contains(name));
    menu.getChildAt(texts(menu, R.id.tv_name).indexOf(name)).performClick();
  }

  /** The list screen that a menu entry opened over the record: its rows' titles. */
  private static List<String> listTitles(MiddleActivity detail) {
    // Cleared on each poll so titles from an earlier pass are not kept; rv_list is null until the
    // menu screen is shown.
    List<String> titles = new ArrayList<>();
    idleUntil(() -> {
      RecyclerView list = detail.findViewById(R.id.rv_list);
      titles.clear();
      if (list != null) titles.addAll(texts(list, R.id.tv_title));
      return !titles.isEmpty();
    });
    return titles;
  }

  @Test
  public void theAttachmentsOfARecordAreListed() {
    MiddleActivity detail = openRecord(open("admin", "admin123"), "LV0001");
    RecyclerView menu = detail.findViewById(R.id.bnv_operation);
    // The attachment entry's count reads 2 once loaded.
    idleUntil(() -> texts(menu, R.id.tv_count).contains("2"));
    tapMenu(detail, "Attachment");
    assertEquals("[roster.pdf, note.txt]", listTitles(detail).toString());
  }

  @Test
  public void aChangeNoteOpensAsPdf() {
    MiddleActivity detail = openRecord(open("admin", "admin123"), "LV0001");
    tapMenu(detail, "Change note");
    List<String> notes = listTitles(detail);
    assertEquals("[LV0001-CN1 Change 1 of LV0001, LV0001-CN2 Change 2 of LV0001]", notes.toString());
    ((RecyclerView) detail.findViewById(R.id.rv_list)).getChildAt(1).performClick();
    // The second change note opens as a PDF file named after its code.
    PdfPreviewActivity pdf = follow(detail, PdfPreviewActivity.class);
    assertEquals("LV0001-CN2.pdf", ((java.io.File) pdf.getIntent().getSerializableExtra("file")).getName());
  }

  @Test
  public void theDocumentPrintsAsASharablePdf() {
    MiddleActivity detail = openRecord(open("admin", "admin123"), "LV0001");
    tapMenu(detail, "Document");
    PdfPreviewActivity pdf = follow(detail, PdfPreviewActivity.class);
    // The document prints to a file named from the form title and the code, and the preview is
    // told sharing is allowed.
    assertEquals("Leave Application_LV0001.pdf", ((java.io.File) pdf.getIntent().getSerializableExtra("file")).getName());
    assertTrue(pdf.getIntent().getBooleanExtra("enableShare", false));
  }

  @Test
  public void openShowsTheSourceDocumentInItsModule() {
    MiddleActivity detail = openRecord(open("admin", "admin123"), "LV0001");
    tapMenu(detail, "Open");
    Intent open = shadowOf(detail).getNextStartedActivity();
    // Open starts an intent whose data points at the source leave record, with the record id and
    // fromType=bpm.
    assertEquals("m18://leaveapp?id=1&fromType=bpm", open.getDataString());
  }

  /** Whether a text view under the view shows that text. */
  private static boolean shows(View view, String text) {
    // Searches depth first through view groups; a text view counts only when it holds the exact
    // text and is shown.
    if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) return true;
    if (!(view instanceof android.view.ViewGroup)) return false;
    for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
      if (shows(((android.view.ViewGroup) view).getChildAt(i), text)) return true;
    }
    return false;
  }

  @Test
  public void aPickedFileIsAttachedOnceItsPasswordsAgree() throws Exception {
    MiddleActivity detail = openRecord(open("admin", "admin123"), "LV0001");
    // The media read permissions are granted before the file is picked.
    shadowOf(detail.getApplication()).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES,
        android.Manifest.permission.READ_MEDIA_AUDIO, android.Manifest.permission.READ_MEDIA_VIDEO);
    actionSheet(detail);
    tapAction("Add attachment");
    // A file is written to the cache, and its uri is returned as the picker's result.
    java.io.File file = new java.io.File(detail.getCacheDir(), "receipt.txt");
    java.nio.file.Files.write(file.toPath(), "Taxi 120".getBytes());
    // receiveResult answers the picker intent that the action started, with RESULT_OK and the
    // file's uri.
    shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivity(), android.app.Activity.RESULT_OK,
        new Intent().setData(android.net.Uri.fromFile(file)));
    // The password form appears after the pick; with a confirmation that differs from the
    // password, save must show the mismatch error.
    idleUntil(() -> detail.findViewById(com.zaldator.m18base.R.id.et_password) != null);
    ((EditText) detail.findViewById(com.zaldator.m18base.R.id.et_password)).setText("s3cret");
    ((EditText) detail.findViewById(com.zaldator.m18base.R.id.et_password_confirm)).setText("secret");
    detail.findViewById(com.zaldator.m18base.R.id.tv_save).performClick();
    idleUntil(() -> shows(detail.getWindow().getDecorView(),
        detail.getString(com.zaldator.m18base.R.string.m18base_error_password_entered_twice_inconsistent)));
    ((EditText) detail.findViewById(com.zaldator.m18base.R.id.et_password_confirm)).setText("s3cret");
    // With matching entries the save goes through: the attachment count rises to 3 and the
    // timeline mentions receipt.txt.
    detail.findViewById(com.zaldator.m18base.R.id.tv_save).performClick();
    RecyclerView menu = detail.findViewById(R.id.bnv_operation);
    idleUntil(() -> texts(menu, R.id.tv_count).contains("3"));
    idleUntil(() -> timelineComments(detail).contains("receipt.txt"));
  }

  @Test
  public void anApproverIsAssignedFromTheSingleChoiceLookup() {
    MiddleActivity detail = openRecord(open("admin", "admin123"), "LV0001");
    actionSheet(detail);
    tapAction("Assign approver");
    // In this single-choice lookup a row label holds the login code with the name between ❮ and ❯,
    // and one click on the row assigns without any confirm step.
    idleUntil(() -> detail.findViewById(com.zaldator.m18base.R.id.rv_search) != null
        && texts(detail.findViewById(com.zaldator.m18base.R.id.rv_search), R.id.tv_label).contains("clerk❮Sales Clerk❯"));
    RecyclerView users = detail.findViewById(com.zaldator.m18base.R.id.rv_search);
    users.getChildAt(texts(users, R.id.tv_label).indexOf("clerk❮Sales Clerk❯")).performClick();
    idleUntil(() -> "Action succeeded".equals(ShadowToast.getTextOfLatestToast()));
    idleUntil(() -> timelineComments(detail).contains("clerk"));
  }
}
