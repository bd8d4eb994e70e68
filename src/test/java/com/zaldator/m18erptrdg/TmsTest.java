/*
 * Drives the TMS module under Robolectric against a stub server. openTms logs in as admin, opens
 * TMS from the home menu, records the activity in hosts and waits for the task template. search
 * runs the default search and waits for two tasks, and openTask taps a task's code and waits for a
 * new detail screen whose six fields start with that code. The tests cover downloading to
 * TmsCacheHelper, text and lookup edits, a drawn signature, table rows and the offline list. The
 * click throttle, the default EventBus and ActivityTracker.currentActivity are static, so they are
 * reset around each test.
 */
package com.zaldator.m18erptrdg;

import static com.zaldator.AppTestSupport.follow;
import static com.zaldator.AppTestSupport.idleUntil;
import static com.zaldator.AppTestSupport.openModule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;

import com.zaldator.m18base.activity.SignatureActivity;
import com.zaldator.m18base.custom.field.imageField.ImageField;
import com.zaldator.m18base.custom.field.lookupField.LookupFieldHorizontal;
import com.zaldator.m18erptrdg.activity.TMSActivity;
import com.zaldator.m18erptrdg.fragment.TMSDetailEditFragment;
import com.zaldator.m18erptrdg.fragment.TMSDetailFragment;
import com.zaldator.m18mobile.ActivityTracker;
import com.zaldator.m18mobile.DetailPresenter;
import com.zaldator.m18mobile.DialogUtils;
import com.zaldator.m18erptrdg.fragment.TMSTaskFragment;
import com.zaldator.m18mobile.ThrottledClickListener;
import com.zaldator.m18mobile.TmsCacheHelper;
import com.zaldator.stubs.server.ServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TmsTest {
  private ServerStub server;
  /**
   * Every TMSActivity opened in a test, so the teardown can unregister all of their fragments.
   */
  private final java.util.List<TMSActivity> hosts = new java.util.ArrayList<>();

  @Before
  public void startServer() {
    server = ServerStub.start();
    ThrottledClickListener.enableClick(); // a click of an earlier test may have left it off
  }

  @After
  public void stopServer() {
    server.stop();
    ThrottledClickListener.enableClick(); // its reset dies with this test's looper
    // the screens outlive the test in this JVM: they leave the one event bus
    for (TMSActivity host : hosts) {
      for (Fragment screen : host.getSupportFragmentManager().getFragments()) {
        org.greenrobot.eventbus.EventBus.getDefault().unregister(screen);
      }
    }
    // Clears the static current activity so the next test does not start with this test's screen.
    ActivityTracker.currentActivity = null;
  }

  /** The menu's TMS entry, clicked: the task list, its template loaded. */
  private TMSTaskFragment openTms() {
    TMSActivity activity = openModule(server, "admin", "admin123", "TMS", TMSActivity.class);
    hosts.add(activity);
    // The task list is taken to be the first fragment the activity adds.
    TMSTaskFragment fragment = (TMSTaskFragment) activity.getSupportFragmentManager().getFragments().get(0);
    // Two entries in tableAdapter means the template's columns have loaded.
    idleUntil(() -> fragment.tableAdapter.getData().size() == 2);
    return fragment;
  }

  /** The list's open tasks by the default condition (status open). */
  private static void search(TMSTaskFragment fragment) {
    fragment.btnConfirm.performClick();
    idleUntil(() -> fragment.adapter.getData().size() == 2);
  }

  @Test
  public void openTasksAreListedCheckedOnesDownloadedAndATaskOpens() {
    TMSTaskFragment fragment = openTms();
    search(fragment);
    assertEquals("JOB001", fragment.adapter.getData().get(0).getCode());
    assertEquals("JOB002", fragment.adapter.getData().get(1).getCode());

    // rvMy is laid out by hand so its first child exists before it is clicked.
    fragment.rvMy.layout(0, 0, 1000, 4000);
    fragment.rvMy.getChildAt(0).findViewById(R.id.iv_check).performClick();
    assertTrue(fragment.adapter.getData().get(0).isCheck());
    fragment.tvDownload.performClick();
    Context context = RuntimeEnvironment.getApplication();
    idleUntil(() -> TmsCacheHelper.getTaskDetail(context, 0, 501) != null);
    // Only the first task was checked, so task 502 must not be in the cache after the download.
    assertFalse(TmsCacheHelper.isTaskDownloaded(context, 0, 502));

    RecyclerView table = fragment.rvMy.getChildAt(0).findViewById(R.id.rv_table);
    table.layout(0, 0, 1000, 2000);
    // The touch view inside the task's own table opens its detail.
    table.getChildAt(0).findViewById(com.zaldator.m18base.R.id.touch).performClick();
    idleUntil(() -> last(fragment) instanceof TMSDetailFragment);
    TMSDetailFragment detail = (TMSDetailFragment) last(fragment);
    // Six fields is the template's field count; field 0 carries the task code.
    idleUntil(() -> detail.adapter.getData().size() == 6);
    assertEquals("JOB001", detail.adapter.getData().get(0).getdDesc());
  }

  /** Row i of a list of fields, laid out. */
  private static View row(RecyclerView list, int i) {
    // Lays the list out on each call so child i exists; it returns null when there are fewer
    // children.
    list.layout(0, 0, 1000, 4000);
    return list.getChildAt(i);
  }

  /** Taps the task's code in the list: its detail screen, once its fields are shown. */
  private static TMSDetailFragment openTask(TMSTaskFragment fragment, int position, String code) {
    // Recorded so the wait below needs a detail screen other than the one already on top, for
    // example after a reopen.
    Fragment before = last(fragment);
    RecyclerView table = row(fragment.rvMy, position).findViewById(R.id.rv_table);
    row(table, 0).findViewById(com.zaldator.m18base.R.id.touch).performClick();
    idleUntil(() -> last(fragment) != before && last(fragment) instanceof TMSDetailFragment
        && ((TMSDetailFragment) last(fragment)).adapter.getData().size() == 6
        && code.equals(((TMSDetailFragment) last(fragment)).adapter.getData().get(0).getdDesc()));
    return (TMSDetailFragment) last(fragment);
  }

  /** Types the text into a text field's edit dialog and confirms it. */
  private static void type(View field, String text) {
    // Clicking the field's touch view opens a MaterialDialog whose custom view holds et_content.
    field.findViewById(com.zaldator.m18base.R.id.touch).performClick();
    MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
    ((EditText) DialogUtils.getCustomView(dialog).findViewById(com.zaldator.m18base.R.id.et_content)).setText(text);
    DialogActionExtKt.getActionButton(dialog, WhichButton.POSITIVE).performClick();
  }

  /** Picks the lookup row that starts with the code. */
  private static void pick(String code) {
    Dialog[] shown = new Dialog[1];
    // Polls until the latest dialog is a showing AlertDialog whose list has items, because the
    // lookup loads them later.
    idleUntil(() -> (shown[0] = ShadowDialog.getLatestDialog()) instanceof AlertDialog && shown[0].isShowing()
        && ((AlertDialog) shown[0]).getListView().getCount() > 0);
    ListView list = ((AlertDialog) shown[0]).getListView();
    for (int i = 0; i < list.getCount(); i++) {
      // Matching on the code plus a space keeps "S01" from picking a row such as "S010 ...".
      if (list.getItemAtPosition(i).toString().startsWith(code + " ")) {
        shadowOf(list).performItemClick(i);
      }
    }
    // The pick is done only once the dialog has closed.
    idleUntil(() -> !shown[0].isShowing());
  }

  @Test
  public void taskDetailEditsAndALookupAreSavedAndReadBack() {
    TMSTaskFragment fragment = openTms();
    search(fragment);
    TMSDetailFragment detail = openTask(fragment, 1, "JOB002");
    // Field 1 is a text field and field 2 a lookup; both are read back at the same indexes after
    // the reopen.
    type(row(detail.rvEditTable, 1), "delivered");
    ((LookupFieldHorizontal) row(detail.rvEditTable, 2).findViewById(com.zaldator.m18base.R.id.field_lookup)).tvContent.performClick();
    pick("S01");
    detail.tvSave.performClick();
    TMSDetailFragment reopened = detail;
    // Bounds the loop: tries reaches 20 on the twentieth pass and the loop stops, so the assertion
    // after it decides.
    int tries = 0;
    do { // the save's end is not shown: reopen until it has landed
      reopened.tvCancel.performClick();
      reopened = openTask(fragment, 1, "JOB002");
    } while (!"delivered".equals(reopened.adapter.getData().get(1).getdDesc()) && ++tries < 20);
    assertEquals("delivered", reopened.adapter.getData().get(1).getdDesc());
    TMSDetailFragment shown = reopened;
    // Field 2 shows the picked lookup's description, "Peter Chan", which may arrive after the
    // reopen.
    idleUntil(() -> "Peter Chan".equals(shown.adapter.getData().get(2).getdDesc()));
  }

  @Test
  public void signatureDrawnOnThePadIsUploadedAndPutInTheTask() {
    TMSTaskFragment fragment = openTms();
    search(fragment);
    TMSDetailFragment detail = openTask(fragment, 0, "JOB001");
    ((ImageField) row(detail.rvEditTable, 4).findViewById(com.zaldator.m18base.R.id.field_image)).ivAdd.performClick();
    // follow gives the SignatureActivity that the image field's add button started.
    SignatureActivity pad = follow(detail.requireActivity(), SignatureActivity.class);
    View drawing = ((ViewGroup) pad.findViewById(com.zaldator.m18base.R.id.fl_pad)).getChildAt(0);
    // A down event followed by a move draws a stroke, so the pad has something to save.
    drawing.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
    drawing.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
    pad.findViewById(com.zaldator.m18base.R.id.tv_save).performClick();
    // The pad finishes once the upload has returned.
    idleUntil(pad::isFinishing);
    ActivityTracker.currentActivity = detail.requireActivity(); // the task screen is in front again
    String code = detail.adapter.getData().get(4).getdDesc();
    // Field 4 holds the uploaded image's code, which starts with "IMG".
    assertTrue(code.startsWith("IMG"));
    // The same code must be stored under customerSignature in the task's detail JSON.
    assertTrue(String.valueOf(((DetailPresenter) detail.presenter).task.getDetailDataJson()).contains("\"customerSignature\":\"" + code + "\""));
  }

  @Test
  public void tableRowsAreEditedAndSavedWithTheTask() {
    TMSTaskFragment fragment = openTms();
    search(fragment);
    TMSDetailFragment detail = openTask(fragment, 0, "JOB001");
    // The btn_view of field 5 opens the table editor for the goods lines.
    row(detail.rvEditTable, 5).findViewById(R.id.btn_view).performClick();
    idleUntil(() -> last(fragment) instanceof TMSDetailEditFragment);
    TMSDetailEditFragment goods = (TMSDetailEditFragment) last(fragment);
    android.widget.LinearLayout rows = goods.getView().findViewById(R.id.ll_rows);
    assertEquals(2, rows.getChildCount());
    // Child 1 of ll_rows is a RecyclerView of fields for one table row.
    RecyclerView second = (RecyclerView) rows.getChildAt(1);
    // The row's fields are bound after the screen opens, so the test waits for the product name
    // before typing.
    idleUntil(() -> "Rice 10kg".equals(((com.zaldator.m18erptrdg.adapter.TMSTaskTableAdapter) second.getAdapter()).getData().get(0).getdDesc()));
    type(row(second, 1), "7");
    goods.onBackPressed();
    detail.tvSave.performClick();
    // Idling lets the save's posted work run before cancel leaves the screen.
    shadowOf(android.os.Looper.getMainLooper()).idle();
    detail.tvCancel.performClick();

    openTask(fragment, 0, "JOB001");
    // The typed 7 is stored as the string "7" next to proId 702 in the task's tmsline data.
    assertTrue(String.valueOf(fragment.adapter.getData().get(0).getDetailDataJson().get("tmsline")).contains("{\"proId\":702,\"qty\":\"7\"}"));
  }

  @Test
  public void offlineTheListShowsOnlyTheDownloadedTasks() {
    TMSTaskFragment fragment = openTms();
    search(fragment);
    // Only the second task is checked, so only task 502 is downloaded.
    row(fragment.rvMy, 1).findViewById(R.id.iv_check).performClick();
    fragment.tvDownload.performClick();
    Context context = RuntimeEnvironment.getApplication();
    idleUntil(() -> TmsCacheHelper.getTaskDetail(context, 0, 502) != null);
    fragment.requireActivity().finish();

    ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    // A null active network makes the app treat itself as offline when TMS is reopened.
    shadowOf(connectivity).setActiveNetworkInfo(null);
    TMSTaskFragment offline = openTms();
    assertEquals(View.VISIBLE, offline.metValue.getVisibility());
    // Offline the list holds only the one downloaded task, JOB002, and flags it as downloaded.
    assertEquals(1, offline.adapter.getData().size());
    assertEquals("JOB002", offline.adapter.getData().get(0).getCode());
    assertTrue(offline.adapter.getData().get(0).isDownload());
  }

  /**
   * The newest fragment in the parent manager; get throws when the manager has none.
   */
  private static Fragment last(Fragment fragment) {
    java.util.List<Fragment> all = fragment.getParentFragmentManager().getFragments();
    return all.get(all.size() - 1);
  }
}
