/*
 * Drives WMS data capture under Robolectric: each test starts a stub server, logs in as admin and
 * opens the module from the home menu. Codes go in through the barcode box's search key, and setUp
 * sets the entity, then the format, then the location, waiting for each field. qr builds the JSON
 * text of a QR code. Every assertion reads the groups kept in WmsConfigStore, reached through
 * groups(). openFirstGroup, firstRowsUniqueCodes, top and type drive the group screens and the
 * input dialogs.
 */
package com.zaldator.m18erptrdg;

import static com.zaldator.AppTestSupport.follow;
import static com.zaldator.AppTestSupport.idleUntil;
import static com.zaldator.AppTestSupport.logInToHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldator.m18core.activity.HomeActivity;
import com.zaldator.m18erptrdg.activity.WmsDataCaptureActivity;
import com.zaldator.m18erptrdg.bean.wms.WmsGroup;
import com.zaldator.m18erptrdg.fragment.WmsDataCaptureFragment;
import com.zaldator.m18erptrdg.fragment.WmsGroupFragment;
import com.zaldator.m18erptrdg.fragment.UniqueCodeFragment;
import com.zaldator.m18erptrdg.fragment.WmsBarcodeFragment;
import com.zaldator.m18erptrdg.bean.wms.WmsData;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.zaldator.m18mobile.WmsConfigStore;
import com.zaldator.m18mobile.WmsOfflineHelper;
import com.zaldator.stubs.server.ServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WmsDataCaptureTest {
  private ServerStub server;
  /**
   * activity and fragment are replaced when openFromTheMenu runs again, so after a reopen they
   * point at the new screen.
   */
  private WmsDataCaptureActivity activity;
  private WmsDataCaptureFragment fragment;
  private HomeActivity home;

  @Before
  public void logIn() {
    server = ServerStub.start();
    home = logInToHome(server, "admin", "admin123");
    openFromTheMenu();
  }

  private void openFromTheMenu() {
    RecyclerView menu = home.findViewById(com.zaldator.m18core.R.id.rv_module);
    // The menu fills after login, so the test waits for the item before clicking it.
    idleUntil(() -> item(menu, "WMS Data Capture (Smart)") != null);
    item(menu, "WMS Data Capture (Smart)").performClick();
    activity = follow(home, WmsDataCaptureActivity.class);
    // The assignment inside the lambda keeps the fragment found in fl_container; the wait also
    // needs svBarCode bound, because enter uses it.
    idleUntil(() -> (fragment = (WmsDataCaptureFragment) activity.getSupportFragmentManager()
        .findFragmentById(com.zaldator.m18base.R.id.fl_container)) != null && fragment.svBarCode != null);
  }

  @After
  public void stopServer() {
    server.stop();
  }

  /** The menu's item of that name, scrolled into view. */
  private static View item(RecyclerView menu, String name) {
    // Lays the menu out over every position so each item is bound, then matches the exact name; a
    // child without tv_name would throw.
    for (int position = 0; position < menu.getAdapter().getItemCount(); position++) {
      menu.scrollToPosition(position);
      menu.measure(0, 0);
      menu.layout(0, 0, 1000, 10000);
    }
    for (int i = 0; i < menu.getChildCount(); i++) {
      View item = menu.getChildAt(i);
      if (name.equals(((TextView) item.findViewById(com.zaldator.m18core.R.id.tv_name)).getText().toString())) {
        return item;
      }
    }
    return null;
  }

  /** A code typed into the box and sent with the keyboard's search key. */
  private void enter(String code) {
    EditText box = fragment.svBarCode.findViewById(com.zaldator.m18base.R.id.et_search);
    box.setText(code);
    box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
  }

  private static String qr(long formatId, String uniqueCode, String product, int qty) {
    // For example qr(11, "U1", "P001", 2) gives
    // {"formatId":11,"uniqueCode":"U1","qrCode":true,"data":{"proId":"P001","qty":2,"unitId":"PCS","lotno":"L1"}};
    // unit and lot are fixed, so scans of one product share a lot.
    return "{\"formatId\":" + formatId + ",\"uniqueCode\":\"" + uniqueCode + "\",\"qrCode\":true,"
        + "\"data\":{\"proId\":\"" + product + "\",\"qty\":" + qty + ",\"unitId\":\"PCS\",\"lotno\":\"L1\"}}";
  }

  private List<WmsGroup> groups() {
    // Reads the live group list, so each call sees the latest state.
    return activity.getConfig(WmsConfigStore.class).getWmsGroups();
  }

  /** Entity, format and location typed by code; the format is read from the server. */
  private void setUp() {
    // Order matters: the entity comes first, the format then enables addOrder, and the location
    // comes last.
    enter("HK");
    idleUntil(() -> fragment.sfvBe.getValue().equals("Hong Kong"));
    enter("SI");
    idleUntil(() -> fragment.lfTarget.getValue().equals("Stock In") && fragment.addOrder.isEnabled());
    enter("A-01");
    idleUntil(() -> fragment.lfLocation.getValue().equals("Aisle A-01 (A-01)"));
  }

  @Test
  public void scansAreGroupedUploadedAndTheRefusedGroupIsRetriedAsADraft() {
    setUp();
    enter(qr(11, "U1", "P001", 2));
    enter(qr(11, "U2", "P001", 3));
    // U1 with 2 and U2 with 3 merge into one row of 5.
    idleUntil(() -> groups().size() == 1 && groups().get(0).getWmsData().get(0).getQty() == 5);
    enter(qr(11, "U3", "P009", 1));
    // P009 adds a second row to the same group instead of a new group.
    idleUntil(() -> groups().get(0).getWmsData().size() == 2);
    assertEquals("rows merged by product and lot", 1, groups().size());

    // Enters upload mode, selects every group, uploads and confirms the date picker that the
    // upload opens.
    fragment.ivUpload.performClick();
    fragment.tvSelectAll.performClick();
    fragment.tvUpload.performClick();
    ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // The upload splits the group: the refused P009 row fails at index 0 and the accepted rows
    // succeed at index 1.
    idleUntil(() -> groups().size() == 2);
    assertEquals(WmsGroup.Status.FAIL, groups().get(0).getStatus());
    assertEquals(WmsGroup.Status.TICK, groups().get(1).getStatus());
    assertEquals("Stock In no.: SI-0001", groups().get(1).getWmsData().get(0).getMessage());
    assertEquals("· Product is on hold: P009", groups().get(0).getWmsData().get(0).getMessage());

    // The dialog offers a retry of the refused group; confirming it saves that group as a draft.
    AlertDialog retry = (AlertDialog) ShadowDialog.getLatestDialog();
    retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idleUntil(() -> groups().get(0).getStatus() == WmsGroup.Status.DRAFT);
    assertEquals("Stock In draft no.: SI-0002", groups().get(0).getWmsData().get(0).getMessage());
    assertEquals(2, groups().size());

    // Deleting uploaded groups removes both the succeeded group and the draft.
    fragment.ivDelete.performClick();
    fragment.tvDeleteUploaded.performClick();
    assertTrue(groups().isEmpty());
  }

  @Test
  public void aCodeOfAnotherEntitysFormatOrScannedTwiceIsRefused() {
    setUp();
    // A format of another entity and an unknown format are refused by toast before any group is
    // made.
    enter(qr(21, "U9", "P001", 1));
    idleUntil(() -> "The barcode format does not belong to this business entity".equals(ShadowToast.getTextOfLatestToast()));
    enter(qr(99, "U8", "P001", 1));
    idleUntil(() -> "No barcode format 99".equals(ShadowToast.getTextOfLatestToast()));
    enter(qr(11, "U1", "P002", 1));
    idleUntil(() -> groups().size() == 1);
    enter(qr(11, "U1", "P002", 1));
    idleUntil(() -> "This code has already been scanned".equals(ShadowToast.getTextOfLatestToast()));
    // The second scan of U1 is refused, so the row's scanned count stays 1.
    assertEquals(1, groups().get(0).getWmsData().get(0).getScanned());
    enter("Z-99");
    idleUntil(() -> "No matching record".equals(ShadowToast.getTextOfLatestToast()));
  }

  @Test
  public void withTheServerUnreachableLookupsAndScansUseWhatWasKeptOffline() {
    setUp();
    // Waits until format 11 and the P002 lookup are kept offline, because the server is stopped
    // next.
    idleUntil(() -> !WmsOfflineHelper.getBarcodeFormats(11).isEmpty()
        && !WmsOfflineHelper.searchProLookupResults("pro", 1, Collections.singletonList("P002")).isEmpty());
    server.stop();
    activity.finish();
    openFromTheMenu();
    // Once isOnline is false the module runs on kept data, and the format chosen before is still
    // set.
    idleUntil(() -> !activity.getConfig(WmsConfigStore.class).isOnline());
    assertEquals("Stock In", fragment.lfTarget.getValue());

    enter("B-02");
    idleUntil(() -> fragment.lfLocation.getValue().equals("Bay B-02 (B-02)"));
    enter(qr(11, "U5", "P002", 4));
    idleUntil(() -> groups().size() == 1);
    // The kept lookup turns P002 into product id 1002.
    assertEquals(1002, groups().get(0).getWmsData().get(0).getProId());
    assertEquals("Bay B-02", groups().get(0).getLocDesc());
  }

  @Test
  public void aGroupsHeaderAndRowsAreEditedAndTheGroupIsSubmittedAlone() {
    setUp();
    enter(qr(11, "U1", "P001", 2));
    idleUntil(() -> groups().size() == 1);
    WmsGroupFragment group = openFirstGroup();
    LinearLayout footers = group.requireView().findViewById(R.id.ll_footers);
    // The header has one footer field; clicking it opens an input dialog.
    idleUntil(() -> footers.getChildCount() == 1);
    footers.getChildAt(0).performClick();
    type("Dock 3");
    assertEquals("Remark: Dock 3", ((TextView) footers.getChildAt(0)).getText().toString());

    group.requireView().findViewById(R.id.btn_add_row).performClick();
    // A manual row is typed as product, quantity and unit separated by commas.
    type("P002, 3, PCS");
    RecyclerView rows = group.requireView().findViewById(R.id.rv_rows);
    assertEquals(2, groups().get(0).getWmsData().size());
    rows.measure(0, 0);
    rows.layout(0, 0, 1000, 2000);
    // Checks child 0, which the assertion below shows is the manual row, so the delete removes it.
    rows.getChildAt(0).findViewById(R.id.tv_action).performClick();
    group.requireView().findViewById(R.id.btn_delete_rows).performClick();
    assertEquals("the manual row was checked and deleted", 1, groups().get(0).getWmsData().size());

    group.requireView().findViewById(R.id.btn_submit).performClick();
    idleUntil(() -> groups().get(0).getStatus() == WmsGroup.Status.TICK);
    // The submitted header keeps the remark under "stkIn.remark".
    assertEquals("Dock 3", groups().get(0).getBasicFieldsData().get("stkIn.remark"));
    assertEquals("Upload finished", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void aUniqueCodesQuantityChangesItsRowsTotal() {
    setUp();
    enter(qr(11, "U1", "P001", 2));
    idleUntil(() -> groups().size() == 1);
    enter(qr(11, "U2", "P001", 3));
    idleUntil(() -> groups().size() == 1 && groups().get(0).getWmsData().get(0).getQty() == 5);
    WmsGroupFragment group = openFirstGroup();
    RecyclerView list = firstRowsUniqueCodes(group);
    assertEquals("U1", ((TextView) list.getChildAt(0).findViewById(R.id.uniqueCode)).getText().toString());
    list.getChildAt(0).findViewById(R.id.qty_modify).performClick();
    type("4");
    // U1 goes from 2 to 4, so the row total goes from 5 to 7.
    assertEquals(7, groups().get(0).getWmsData().get(0).getQty(), 0);
  }

  @Test
  public void aRowOrAUniqueCodesQuantityThatIsNoNumberChangesNothing() {
    setUp();
    enter(qr(11, "U1", "P001", 2));
    idleUntil(() -> groups().size() == 1);
    WmsGroupFragment group = openFirstGroup();
    group.requireView().findViewById(R.id.btn_add_row).performClick();
    type("P002, three, PCS");
    // "three" is no number, so the row is refused.
    assertEquals("a row whose quantity is no number is not added", 1, groups().get(0).getWmsData().size());

    RecyclerView list = firstRowsUniqueCodes(group);
    list.getChildAt(0).findViewById(R.id.qty_modify).performClick();
    type(".");
    // "." leaves the row at 2.
    assertEquals(2, groups().get(0).getWmsData().get(0).getQty(), 0);
  }

  /** The first group of the list, opened. */
  private WmsGroupFragment openFirstGroup() {
    fragment.rvWmsGroup.measure(0, 0);
    fragment.rvWmsGroup.layout(0, 0, 1000, 2000);
    fragment.rvWmsGroup.getChildAt(0).performClick();
    // top waits until the group screen is visible.
    return (WmsGroupFragment) top(WmsGroupFragment.class);
  }

  /** The unique codes of the group's first row, opened by a long press. */
  private RecyclerView firstRowsUniqueCodes(WmsGroupFragment group) {
    RecyclerView rows = group.requireView().findViewById(R.id.rv_rows);
    rows.measure(0, 0);
    rows.layout(0, 0, 1000, 2000);
    // A long press on a row opens its unique codes.
    rows.getChildAt(0).performLongClick();
    UniqueCodeFragment codes = (UniqueCodeFragment) top(UniqueCodeFragment.class);
    RecyclerView list = codes.requireView().findViewById(R.id.rv_codes);
    list.measure(0, 0);
    list.layout(0, 0, 1000, 2000);
    return list;
  }

  /**
   * Unlike the picking test's top, a match must be visible, and the last visible match in manager
   * order wins.
   */
  private androidx.fragment.app.Fragment top(Class<?> type) {
    androidx.fragment.app.Fragment[] found = new androidx.fragment.app.Fragment[1];
    idleUntil(() -> {
      for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
        if (type.isInstance(f) && f.isVisible()) found[0] = f;
      }
      return found[0] != null;
    });
    return found[0];
  }

  /** Text typed into the open input dialog and confirmed. */
  private static void type(String text) {
    android.app.Dialog dialog = ShadowDialog.getLatestDialog();
    ((EditText) dialog.findViewById(android.R.id.input)).setText(text);
    ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // Idling lets the confirmed value be applied before the caller asserts.
    org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
  }

  @Test
  public void theCameraReadsAProductBarcodeIntoTheGroupAndAQrCodeIntoItsFormatsGroup() {
    setUp();
    // addOrder makes one empty group for the camera to fill.
    fragment.addOrder.performClick();
    assertEquals(1, groups().size());
    WmsGroupFragment group = openFirstGroup();
    group.requireView().findViewById(R.id.sv_scan).findViewById(com.zaldator.m18base.R.id.iv_scan).performClick();
    WmsBarcodeFragment camera = (WmsBarcodeFragment) top(WmsBarcodeFragment.class);
    // handleResult is fed a Result built by hand, as if the camera had decoded an EAN-13 product
    // barcode.
    camera.handleResult(new Result("6900000000022", null, null, BarcodeFormat.EAN_13));
    idleUntil(() -> groups().get(0).getWmsData().size() == 1);
    WmsData row = groups().get(0).getWmsData().get(0);
    assertEquals("P002", row.getData().get("stkInT.proId"));
    // The product has two dual units, so the row keeps its dual unit.
    assertFalse("the product has two dual units", row.isIgnoreDualUnitId());

    camera.handleResult(new Result("6900000009999", null, null, BarcodeFormat.EAN_13));
    // Nothing changes that could be polled, so the looper runs for one second before the count is
    // checked.
    org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    assertEquals("a code of no product adds nothing", 1, groups().get(0).getWmsData().size());

    activity.onBackPressed();
    // Two backs leave the camera and then the group, back to the capture screen.
    activity.onBackPressed();
    org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    fragment.svBarCode.findViewById(com.zaldator.m18base.R.id.iv_scan).performClick();
    WmsBarcodeFragment qrCamera = (WmsBarcodeFragment) top(WmsBarcodeFragment.class);
    qrCamera.handleResult(new Result(qr(12, "U7", "P001", 1), null, null, BarcodeFormat.QR_CODE));
    idleUntil(() -> groups().size() == 2);
    // The QR code's format has no group yet, so a new one is made; it sits at index 0 with the
    // format's description.
    assertEquals("Stock Out", groups().get(0).getFormatDesc());
  }
}
