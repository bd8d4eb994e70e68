/*
 * Robolectric tests of the data capture screen, where scanned QR codes add workflow tasks to a
 * list whose rows can be passed, rejected, closed or opened. open starts a ServerStub, grants the
 * camera permission and opens the module as admin. scan runs the camera activity by hand and feeds
 * its result back to the list activity. Helpers read codes from the adapter's data, and lay a row
 * out before reading its views. snackbar reads the message the activity shows, and each test rests
 * on how the server answers the scanned codes.
 */
package com.zaldator.m18workflow;

import static com.zaldator.AppTestSupport.follow;
import static com.zaldator.AppTestSupport.idleUntil;
import static com.zaldator.AppTestSupport.openModule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.zaldator.m18workflow.activity.DataCaptureActivity;
import com.zaldator.m18workflow.activity.MiddleActivity;
import com.zaldator.m18workflow.activity.ScanDataCaptureActivity;
import com.zaldator.m18workflow.adapter.DataCaptureAdapter;
import com.zaldator.m18workflow.model.DataCapture;
import com.zaldator.stubs.server.ServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataCaptureTest {
  private ServerStub server;
  private DataCaptureActivity activity;
  private RecyclerView list;

  @Before
  public void open() {
    server = ServerStub.start();
    // The camera permission is granted up front, before any scan screen is used.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    activity = openModule(server, "admin", "admin123", "Data Capture", DataCaptureActivity.class);
    list = activity.findViewById(R.id.rv_capture);
  }

  @After
  public void stopServer() {
    server.stop();
  }

  /** Scan: the camera screen reads the code and hands it back to the list. */
  private void scan(String code) {
    activity.findViewById(R.id.tv_scan).performClick();
    // The intent the list started serves twice: it builds the camera activity and routes that
    // activity's result back.
    Intent request = shadowOf(activity).getNextStartedActivity();
    ScanDataCaptureActivity camera = Robolectric.buildActivity(ScanDataCaptureActivity.class, request).setup().get();
    // The decoded result is handed in directly, with only its text and its QR format.
    camera.handleResults(new Result(code, null, null, BarcodeFormat.QR_CODE));
    // The camera screen finishes right after a read; its result code and intent are then passed on
    // below.
    assertTrue(camera.isFinishing());
    // receiveResult pairs the result with the original request, so the list activity handles it as
    // the reply to its own request.
    shadowOf(activity).receiveResult(request, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
  }

  /**
   * Read from the adapter, so tasks whose rows are not laid out still count.
   */
  private List<DataCapture> tasks() {
    return ((DataCaptureAdapter) list.getAdapter()).getData();
  }

  private List<String> codes() {
    List<String> codes = new ArrayList<>();
    for (DataCapture task : tasks()) codes.add(task.getApvRecordCode());
    return codes;
  }

  /**
   * The row is scrolled into view and the looper idled so its view holder exists; the code must
   * already be in the list.
   */
  private View row(String code) {
    int position = codes().indexOf(code);
    list.scrollToPosition(position);
    shadowOf(Looper.getMainLooper()).idle();
    return list.findViewHolderForAdapterPosition(position).itemView;
  }

  private String snackbar() {
    TextView text = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
    // Null when no snackbar is showing, which keeps a wait on it polling.
    return text == null ? null : text.getText().toString();
  }

  @Test
  public void scannedTasksJoinTheListOnce() {
    scan("LV0001");
    scan("CL0001");
    idleUntil(() -> codes().size() == 2);
    // CL0001 heads the list although it was scanned after LV0001.
    assertEquals("[CL0001, LV0001]", codes().toString());
    assertEquals("Manager approval", ((TextView) row("LV0001").findViewById(R.id.tv_activity_name)).getText().toString());
    // A second scan of LV0001 is turned away with a message, and the count stays at 2.
    scan("LV0001");
    idleUntil(() -> "This task is already in the list".equals(snackbar()));
    assertEquals(2, codes().size());
  }

  @Test
  public void passMovesTheTaskOnAndCloseTakesItOff() {
    scan("LV0001");
    idleUntil(() -> codes().size() == 1);
    row("LV0001").findViewById(R.id.tv_pass).performClick();
    // hasActioned marks the reply to the pass; only after it does the row show the next activity
    // name.
    idleUntil(() -> tasks().get(0).isHasActioned());
    View row = row("LV0001");
    assertEquals("HR approval", ((TextView) row.findViewById(R.id.tv_activity_name)).getText().toString());
    // Once acted on, pass is hidden and the cancel slot reads Close; a click on Close removes the
    // task at once, with no wait.
    assertEquals(View.GONE, row.findViewById(R.id.tv_pass).getVisibility());
    TextView close = row.findViewById(R.id.tv_cancel);
    assertEquals("Close", close.getText().toString());
    close.performClick();
    assertEquals(0, codes().size());
  }

  @Test
  public void checkedTasksAreRejectedTogether() {
    scan("LV0001");
    scan("CL0001");
    idleUntil(() -> codes().size() == 2);
    // Rejecting with no box checked only shows a message.
    activity.findViewById(R.id.tv_reject_selected).performClick();
    idleUntil(() -> "Nothing is selected".equals(snackbar()));
    row("LV0001").findViewById(R.id.cb_check).performClick();
    row("CL0001").findViewById(R.id.cb_check).performClick();
    activity.findViewById(R.id.tv_reject_selected).performClick();
    idleUntil(() -> tasks().get(0).isHasActioned() && tasks().get(1).isHasActioned());
    // Every task carries the Rejected state, and the row label shows it too.
    for (DataCapture task : tasks()) assertEquals("Rejected", task.getInsState());
    assertEquals("Rejected", ((TextView) row("CL0001").findViewById(R.id.lv_status)).getText().toString());
  }

  @Test
  public void detailOpensTheRecord() {
    scan("CL0001");
    idleUntil(() -> codes().size() == 1);
    // The show view opens the record in MiddleActivity, which fills the document number once it
    // has loaded.
    row("CL0001").findViewById(R.id.show).performClick();
    MiddleActivity detail = follow(activity, MiddleActivity.class);
    idleUntil(() -> "CL0001".equals(((TextView) detail.findViewById(R.id.tv_document_no)).getText().toString()));
  }

  @Test
  public void aCodeOfNoTaskShowsTheServersMessage() {
    scan("XX9999");
    // An unknown code adds no task; the snackbar carries the message text instead.
    idleUntil(() -> "No task has this QR code".equals(snackbar()));
    assertEquals(0, codes().size());
  }

  @Test
  public void aRefusedActionStaysOnItsRowAsItsError() {
    scan("PO0001"); // waiting on another user's approval
    idleUntil(() -> codes().size() == 1);
    row("PO0001").findViewById(R.id.tv_pass).performClick();
    // The refused pass still marks the task as actioned, and the reason stays visible on its row
    // in tv_error.
    idleUntil(() -> tasks().get(0).isHasActioned());
    TextView error = row("PO0001").findViewById(R.id.tv_error);
    assertEquals(View.VISIBLE, error.getVisibility());
    assertEquals("This activity is not yours to act on", error.getText().toString());
  }
}
