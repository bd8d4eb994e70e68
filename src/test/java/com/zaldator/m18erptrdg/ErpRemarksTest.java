/*
 * Covers the remarks, charges and business entity parts of the order screens, using the order
 * tests' helpers for opening modules, finding dialogs and picking lookup rows. Remarks are set
 * through a rich text editor whose result arrives on the event bus, a staff lookup and a file
 * attachment. They are then saved and read back by a second screen from the server's saved order.
 * Charges are typed into an edit dialog, and the order total is checked after each one. The
 * business entity chooser hides the order fragment while it is shown and is removed once an entity
 * is picked.
 */
package com.zaldator.m18erptrdg;

import static com.zaldator.AppTestSupport.idleUntil;
import static com.zaldator.m18erptrdg.ErpOrderTest.dialog;
import static com.zaldator.m18erptrdg.ErpOrderTest.open;
import static com.zaldator.m18erptrdg.ErpOrderTest.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldator.m18base.custom.field.lookupField.LookupFieldHorizontal;
import com.zaldator.m18base.custom.richEditor.RichEditorActivity;
import com.zaldator.m18erptrdg.activity.PurchaseOrderActivity;
import com.zaldator.m18erptrdg.activity.SalesOrderActivity;
import com.zaldator.m18erptrdg.fragment.PurchaseOrderFragment;
import com.zaldator.m18erptrdg.fragment.SalesOrderFragment;
import com.zaldator.m18mobile.BeSearchFragment;
import com.zaldator.m18mobile.RichEditorResultEvent;
import com.zaldator.m18mobile.SalesOrderEditHelper;
import com.zaldator.stubs.server.ServerStub;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ErpRemarksTest {
  private ServerStub server;

  @Before
  public void startServer() {
    server = ServerStub.start();
  }

  @After
  public void stopServer() {
    server.stop();
  }

  /** A new sales order for customer C001, the quotation prompt declined. */
  private static SalesOrderFragment newOrder(SalesOrderActivity activity) {
    SalesOrderFragment fragment = (SalesOrderFragment) activity.getSupportFragmentManager().getFragments().get(0);
    SalesOrderEditHelper order = fragment.getModule(SalesOrderEditHelper.class);
    idleUntil(() -> order.getCustomerFooter() != null);
    dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    fragment.lfCustomer.tvContent.performClick();
    pick("C001");
    idleUntil(() -> "Harbour Trading".equals(fragment.lfCustomer.getValue()));
    return fragment;
  }

  private static RecyclerView remarkRows(SalesOrderFragment fragment) {
    // The remarks are the fourth page of the pager.
    fragment.viewPager.setCurrentItem(3);
    RecyclerView rows = fragment.remarksFragment.rvRemarks;
    // A recycler creates row views only when laid out, so each poll measures and lays it out at a
    // fixed size tall enough for every row until all five remark rows exist.
    idleUntil(() -> {
      rows.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
      rows.layout(0, 0, 1000, 10000);
      return rows.getChildCount() == 5;
    });
    return rows;
  }

  private static String remark(SalesOrderFragment fragment, String field) {
    return fragment.remarksFragment.getPresenter().getFooter(field).getdDesc();
  }

  @Test
  public void remarksAreSavedWithTheSalesOrderAndReadBack() throws Exception {
    SalesOrderActivity activity = open(server, "Sales Order", SalesOrderActivity.class);
    SalesOrderFragment fragment = newOrder(activity);
    RecyclerView rows = remarkRows(fragment);

    // rich text: the editor opens for the field; its result comes back on the bus
    rows.getChildAt(0).performClick();
    // The click starts the editor instead of editing in place; its intent names the field being
    // edited.
    Intent editor = shadowOf(activity).getNextStartedActivity();
    assertEquals(RichEditorActivity.class.getName(), editor.getComponent().getClassName());
    assertEquals("remso.remarks", editor.getStringExtra("fieldName"));
    // The editor's result is posted on the bus by hand, since starting an activity under
    // Robolectric only records the intent.
    EventBus.getDefault().post(new RichEditorResultEvent(0, "remso.remarks", "<b>Before noon</b>"));

    ((LookupFieldHorizontal) rows.getChildAt(1).findViewById(com.zaldator.m18base.R.id.field_lookup)).tvContent.performClick();
    pick("S02");
    // The lookup sets the reviewer remark to the picked staff member's name straight away.
    assertEquals("Mary Lee", remark(fragment, "remso.reviewer"));

    File file = new File(activity.getFilesDir(), "notes.txt");
    Files.write(file.toPath(), "Deliver to the back door".getBytes());
    // The attachment field is made current first, and the picked file is then handed in as an
    // activity result carrying its file URI.
    fragment.remarksFragment.showSecondaryFooter(fragment.remarksFragment.getPresenter().getFooter("remso.attachment"));
    fragment.remarksFragment.onActivityResult(30, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    // The field shows the file's name once the file has been taken up.
    idleUntil(() -> "notes.txt".equals(remark(fragment, "remso.attachment")));

    SalesOrderEditHelper order = fragment.getModule(SalesOrderEditHelper.class);
    fragment.ivSave.performClick();
    // The order counts as saved once it is no longer a new record.
    idleUntil(() -> !order.isNewRecord());

    // a second screen loads the saved order from the server
    SalesOrderActivity again = Robolectric.buildActivity(SalesOrderActivity.class, activity.getIntent()).setup().get();
    SalesOrderFragment loaded = (SalesOrderFragment) again.getSupportFragmentManager().getFragments().get(0);
    idleUntil(() -> loaded.getModule(SalesOrderEditHelper.class).getCustomerFooter() != null);
    dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    loaded.ivTransactionSearch.performClick();
    AlertDialog[] saved = new AlertDialog[1];
    // The saved list must hold exactly the one order before it is clicked to load it.
    idleUntil(() -> (saved[0] = dialog()).getListView() != null && saved[0].getListView().getCount() == 1);
    shadowOf(saved[0].getListView()).performItemClick(0);
    // The reviewer is waited for as the sign that the order has loaded; the rich text and
    // attachment are then checked without waiting.
    idleUntil(() -> "Mary Lee".equals(remark(loaded, "remso.reviewer")));
    assertEquals("<b>Before noon</b>", remark(loaded, "remso.remarks"));
    assertEquals("notes.txt", remark(loaded, "remso.attachment"));
  }

  @Test
  public void anEmptyFileIsNotUploaded() throws Exception {
    SalesOrderActivity activity = open(server, "Sales Order", SalesOrderActivity.class);
    SalesOrderFragment fragment = newOrder(activity);
    remarkRows(fragment);
    File file = new File(activity.getFilesDir(), "empty.txt");
    // A zero-byte file is written so the attachment step meets an empty file.
    Files.write(file.toPath(), new byte[0]);
    fragment.remarksFragment.showSecondaryFooter(fragment.remarksFragment.getPresenter().getFooter("remso.attachment"));
    fragment.remarksFragment.onActivityResult(30, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    // The refusal is checked straight after the result, with no waiting, and the attachment field
    // is left without a file name.
    assertEquals(fragment.getString(com.zaldator.m18erptrdg.R.string.m18base_label_file_empty), ShadowToast.getTextOfLatestToast());
    assertEquals("", remark(fragment, "remso.attachment"));
  }

  @Test
  public void salesOrderChargeAmountIsTypedInAndTheTotalFollows() {
    SalesOrderActivity activity = open(server, "Sales Order", SalesOrderActivity.class);
    SalesOrderFragment fragment = newOrder(activity);
    SalesOrderEditHelper order = fragment.getModule(SalesOrderEditHelper.class);
    fragment.footerFragment.getView().findViewById(R.id.btn_add).performClick();
    pick("P001");
    idleUntil(() -> order.getFooters().size() == 1);
    fragment.chargeFragment.getView().findViewById(R.id.btn_add).performClick();
    pick("D01");
    LinearLayout charges = fragment.chargeFragment.getView().findViewById(R.id.ll_lines);
    idleUntil(() -> charges.getChildCount() == 1);

    charges.getChildAt(0).performClick();
    AlertDialog edit = dialog();
    ((EditText) edit.findViewById(R.id.m18erptrdg_value)).setText("-1.5");
    edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // 6.50 less the 1.50 discount
    idleUntil(() -> "5.00".equals(fragment.iltAmount.getText().toString()));

    charges.getChildAt(0).performClick();
    AlertDialog wrong = dialog();
    ((EditText) wrong.findViewById(R.id.m18erptrdg_value)).setText("abc");
    wrong.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // Waits until the latest dialog is no longer the edit dialog, which leaves the error dialog as
    // the latest.
    idleUntil(() -> dialog() != wrong);
    assertEquals("Please enter an amount", ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
    // The refused entry leaves the charge at its earlier amount.
    assertEquals(-1.5, order.getCharges().get(0).getAmt(), 0);
  }

  @Test
  public void purchaseOrderChargesAreListedAndTheirAmountsSetTheTotal() {
    PurchaseOrderActivity activity = open(server, "Purchase Order", PurchaseOrderActivity.class);
    PurchaseOrderFragment fragment = (PurchaseOrderFragment) activity.getSupportFragmentManager().getFragments().get(0);
    idleUntil(() -> fragment.presenter.getOrderModel().getVendorFooter() != null);
    ((LookupFieldHorizontal) activity.findViewById(R.id.lf_vendor)).tvContent.performClick();
    pick("V001");
    idleUntil(() -> fragment.presenter.hasVendorSelected());
    activity.findViewById(R.id.btn_add).performClick();
    pick("P010");
    // The vendor and one product give the starting total before any charge is added.
    idleUntil(() -> "18.00".equals(fragment.presenter.getAmountDisplay()));

    activity.findViewById(R.id.btn_add_discount).performClick();
    pick("D02");
    LinearLayout lines = activity.findViewById(R.id.ll_lines);
    // The list shows the product line and the new charge line, which starts at zero.
    idleUntil(() -> lines.getChildCount() == 2);
    assertEquals("Promotion  0.00", ((TextView) lines.getChildAt(1)).getText().toString());
    lines.getChildAt(1).performClick();
    AlertDialog edit = dialog();
    ((EditText) edit.findViewById(R.id.m18erptrdg_value)).setText("2");
    // Entering 2 raises the total from 18.00 to 20.00, so this charge is added to the order as
    // typed.
    edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idleUntil(() -> "20.00".equals(fragment.presenter.getAmountDisplay()));
    assertEquals("Promotion  2.00", ((TextView) lines.getChildAt(1)).getText().toString());
  }

  @Test
  public void businessEntityChooserListsTheEntitiesAndThePickedOneGivesANewOrder() {
    SalesOrderActivity activity = open(server, "Sales Order", SalesOrderActivity.class);
    SalesOrderFragment fragment = (SalesOrderFragment) activity.getSupportFragmentManager().getFragments().get(0);
    SalesOrderEditHelper order = fragment.getModule(SalesOrderEditHelper.class);
    idleUntil(() -> order.getCustomerFooter() != null);
    dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    // A new order starts under business entity 1.
    assertEquals(1, order.getBeId());

    fragment.lfBusinessEntity.tvContent.performClick();
    BeSearchFragment[] chooser = new BeSearchFragment[1];
    // The chooser is found among the activity's fragments and is ready once its adapter holds both
    // entities.
    idleUntil(() -> {
      for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
        if (f instanceof BeSearchFragment) chooser[0] = (BeSearchFragment) f;
      }
      return chooser[0] != null && chooser[0].searchAdapter != null && chooser[0].searchAdapter.getData().size() == 2;
    });
    // While the chooser is open, the order fragment is hidden.
    assertTrue(fragment.isHidden());
    RecyclerView list = chooser[0].rvSearch;
    // The list is laid out by hand so that it creates the row views read and clicked below.
    list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 1000, 5000);
    assertEquals("Shenzhen (SZ)", ((TextView) list.getChildAt(1).findViewById(R.id.tv_be_desc)).getText().toString());
    list.getChildAt(1).performClick();

    // Picking the second row sets entity 2, shows the order fragment again and removes the
    // chooser.
    idleUntil(() -> order.getBeId() == 2 && !fragment.isHidden());
    assertFalse(activity.getSupportFragmentManager().getFragments().contains(chooser[0]));
    idleUntil(() -> "Shenzhen".equals(fragment.lfBusinessEntity.getValue()));
  }
}
