/*
 * Drives the picking list module end to end under Robolectric, against a stub server that is
 * started before each test and stopped after it. openList logs in through the home menu and waits
 * for the two picking lists. openDocument clicks one list's row and waits until the document
 * screen shows that list's code. scan types a code into the barcode box and sends it with the
 * search key, and positive confirms the newest dialog. The tests then check the scanned, final and
 * adjusted quantities through the presenter's first product, and check refusals through the latest
 * toast.
 */
package com.zaldator.m18erptrdg;

import static com.zaldator.AppTestSupport.idleUntil;
import static com.zaldator.AppTestSupport.openModule;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldator.m18erptrdg.activity.PickingListActivity;
import com.zaldator.m18erptrdg.bean.pickinglist.PickingProduct;
import com.zaldator.m18erptrdg.fragment.PickingDataFragment;
import com.zaldator.m18erptrdg.fragment.PickingLotFragment;
import com.zaldator.stubs.server.ServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PickingListTest {
  private ServerStub server;
  /**
   * Set by openList; top() reads it, so every test must open the list before it looks for a
   * fragment.
   */
  private PickingListActivity activity;

  @Before
  public void startServer() {
    server = ServerStub.start();
  }

  @After
  public void stopServer() {
    server.stop();
  }

  /** The picking lists, opened from the home menu as that user. */
  private RecyclerView openList(String loginCode, String password) {
    activity = openModule(server, loginCode, password, "Picking List", PickingListActivity.class);
    // The RecyclerView is looked up only once the activity has built it, because a view captured
    // too early would be null.
    idleUntil(() -> activity.findViewById(R.id.rv_picking) != null);
    RecyclerView list = activity.findViewById(R.id.rv_picking);
    // Two children is the number of picking lists the stub serves; waiting for it means the
    // adapter has bound its data.
    idleUntil(() -> list.getChildCount() == 2);
    return list;
  }

  /** The row whose title (or menu name) is that text, scrolled into view. */
  private static View row(RecyclerView list, String text) {
    // Scrolls to every position and lays the list out in a tall 1000x10000 box so the rows are
    // bound as child views, then searches only the attached children; when no title matches it
    // returns null and the caller's performClick throws.
    for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
      list.scrollToPosition(position);
      list.measure(0, 0);
      list.layout(0, 0, 1000, 10000);
    }
    for (int i = 0; i < list.getChildCount(); i++) {
      View row = list.getChildAt(i);
      TextView title = row.findViewById(R.id.tv_title);
      // Rows without tv_title fall back to the core module's tv_name, so one helper serves both
      // document rows and menu items.
      if (title == null) title = row.findViewById(com.zaldator.m18core.R.id.tv_name);
      // A prefix match, so "P001" finds a row whose title goes on past the code; the first
      // matching child wins.
      if (title != null && title.getText().toString().startsWith(text)) return row;
    }
    return null;
  }

  /**
   * Polls the fragment manager until a fragment of the type has a view and is not hidden; the loop
   * keeps the last match, so the latest shown screen wins; the one-element array lets the lambda
   * write its result.
   */
  private <T extends Fragment> T top(Class<T> type) {
    Fragment[] found = new Fragment[1];
    idleUntil(() -> {
      for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
        if (type.isInstance(f) && f.getView() != null && !f.isHidden()) found[0] = f;
      }
      return found[0] != null;
    });
    return type.cast(found[0]);
  }

  private PickingDataFragment openDocument(RecyclerView list, String code) {
    row(list, code).performClick();
    PickingDataFragment document = top(PickingDataFragment.class);
    TextView title = document.requireView().findViewById(R.id.tv_title);
    // Waiting for the title to equal the code keeps later reads from seeing the previous
    // document's data.
    idleUntil(() -> title.getText().toString().equals(code));
    return document;
  }

  private static void scan(PickingDataFragment document, String code) {
    EditText box = document.requireView().findViewById(R.id.sv_barcode).findViewById(com.zaldator.m18base.R.id.et_search);
    box.setText(code);
    // Sending IME_ACTION_SEARCH runs the box's editor-action handler, as the keyboard's search key
    // would.
    box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
  }

  private static PickingProduct product(PickingDataFragment document) {
    // The tests' documents are checked only through their first product.
    return ((com.zaldator.m18mobile.PickingListPresenter) document.getPresenter()).getProducts2().get(0);
  }

  private static void positive() {
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // Idling the main looper lets the work posted by the click finish before the caller asserts.
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void clerkPicksScansAndConfirmsAndTheListShowsTheNewState() {
    RecyclerView list = openList("clerk", "clerk123");
    PickingDataFragment document = openDocument(list, "PL-0002");
    TextView parcels = document.requireView().findViewById(R.id.tv_parcels);
    assertEquals("Parcels 1 · 0.06 m³ · 2.50 kg", parcels.getText().toString());

    scan(document, "6900000000016");
    // The product row is opened only after the scan has landed, so the typed quantity is applied
    // on top of one scan.
    idleUntil(() -> product(document).getScanned() == 1);
    RecyclerView products = document.requireView().findViewById(R.id.rv_products);
    row(products, "P001").performClick();
    EditText qty = ShadowDialog.getLatestDialog().findViewById(android.R.id.input);
    qty.setText("3");
    positive();
    // Typing 3 sets the final quantity to 3 and, per the next assertion, the adjustment to 2.
    assertEquals(3, product(document).getFinalQty(), 0);
    assertEquals(2, product(document).getAdjQty(), 0);

    document.requireView().findViewById(R.id.btn_confirm).performClick();
    positive(); // not every picked product was scanned: confirm anyway
    activity.onBackPressed();
    // The list row's tv_action text must read "confirmed" once the activity is back on the list.
    idleUntil(() -> "confirmed".equals(((TextView) row(list, "PL-0002").findViewById(R.id.tv_action)).getText().toString()));
  }

  @Test
  public void aBarcodeOfNoProductOfTheDocumentIsRefused() {
    PickingDataFragment document = openDocument(openList("admin", "admin123"), "PL-0002");
    scan(document, "6900000000022");
    idleUntil(() -> "The product is not in this picking list".equals(ShadowToast.getTextOfLatestToast()));
    scan(document, "123");
    idleUntil(() -> "The barcode does not exist".equals(ShadowToast.getTextOfLatestToast()));
    // Neither refused code may count as a scan of the product.
    assertEquals(0, product(document).getScanned(), 0);
  }

  @Test
  public void aLotQuantityIsCappedAtTheQuantityToBePicked() {
    PickingDataFragment document = openDocument(openList("admin", "admin123"), "PL-0001");
    scan(document, "6900000000022");
    scan(document, "6900000000022");
    // Two scans of the same code give 4, so each scan adds 2 here (one scan gives 2 later in this
    // class).
    idleUntil(() -> product(document).getFinalQty() == 4);
    RecyclerView products = document.requireView().findViewById(R.id.rv_products);
    row(products, "P002").performClick();
    PickingLotFragment lots = top(PickingLotFragment.class);
    TextView available = lots.requireView().findViewById(R.id.tv_lot_nos);
    idleUntil(() -> available.getText().toString().equals("LOT-A(2026-01), LOT-B(2026-02)"));
    RecyclerView rows = lots.requireView().findViewById(R.id.rv_lots);
    row(rows, "LOT-A").findViewById(R.id.tv_action).performClick();
    // Tapping the lot's action adds one to the final quantity: 4 becomes 5.
    assertEquals(5, product(document).getFinalQty(), 0);
    row(rows, "LOT-A").findViewById(R.id.tv_action).performClick();
    // A second tap would go past the quantity to be picked, so it is refused with this toast.
    assertEquals("The picked quantity is more than the quantity to be picked", ShadowToast.getTextOfLatestToast());
    row(rows, "LOT-A").performClick();
    EditText qty = ShadowDialog.getLatestDialog().findViewById(android.R.id.input);
    qty.setText("2");
    positive();
    // Typing 2 for LOT-A sets that lot to 2 and brings the product's final quantity down to 2 with
    // it.
    assertEquals(2, product(document).getLotNos().get(0).getQty(), 0);
    assertEquals(2, product(document).getFinalQty(), 0);
  }

  @Test
  public void aQuantityOfOnlyADotLeavesTheProductAndTheLotAsTheyWere() {
    RecyclerView list = openList("admin", "admin123");
    PickingDataFragment document = openDocument(list, "PL-0002");
    // Recorded so the "." entry can be shown to change nothing.
    double before = product(document).getFinalQty();
    row(document.requireView().findViewById(R.id.rv_products), "P001").performClick();
    ((EditText) ShadowDialog.getLatestDialog().findViewById(android.R.id.input)).setText(".");
    positive();
    assertEquals(before, product(document).getFinalQty(), 0);

    activity.onBackPressed();
    // Idling after going back lets the list settle before the second document is opened.
    shadowOf(Looper.getMainLooper()).idle();
    PickingDataFragment lotted = openDocument(list, "PL-0001");
    scan(lotted, "6900000000022");
    idleUntil(() -> product(lotted).getFinalQty() == 2);
    row(lotted.requireView().findViewById(R.id.rv_products), "P002").performClick();
    PickingLotFragment lots = top(PickingLotFragment.class);
    RecyclerView rows = lots.requireView().findViewById(R.id.rv_lots);
    // The lot rows are filled after the lot screen opens, so the test waits for LOT-A before
    // clicking it.
    idleUntil(() -> row(rows, "LOT-A") != null);
    row(rows, "LOT-A").performClick();
    ((EditText) ShadowDialog.getLatestDialog().findViewById(android.R.id.input)).setText(".");
    positive();
    // After "." the lot keeps the 2 given by the one scan.
    assertEquals(2, product(lotted).getLotNos().get(0).getQty(), 0);
  }
}
