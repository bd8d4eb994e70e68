/*
 * Exercises the trading module's screens as the admin, each opened from its menu entry against a
 * running server. Sales and purchase orders are built by picking a customer or vendor and products
 * from lookup dialogs, then saved and found again. Blacklist warnings, the change-customer prompt
 * and the quotation prompt are answered with their dialog buttons. The POS page, customer page and
 * product list are checked for what they load. The static helpers for opening a module, finding
 * the showing dialog and picking lookup rows are shared with the remarks tests, so their waiting
 * behaviour matters beyond this class.
 */
package com.zaldator.m18erptrdg;

import static com.zaldator.AppTestSupport.idleUntil;
import static com.zaldator.AppTestSupport.openModule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zaldator.m18base.custom.field.lookupField.LookupFieldHorizontal;
import com.zaldator.m18erptrdg.activity.CustomerInfoActivity;
import com.zaldator.m18erptrdg.activity.PosScannerActivity;
import com.zaldator.m18erptrdg.activity.ProductListActivity;
import com.zaldator.m18erptrdg.activity.PurchaseOrderActivity;
import com.zaldator.m18erptrdg.activity.SalesOrderActivity;
import com.zaldator.m18erptrdg.fragment.PurchaseOrderFragment;
import com.zaldator.m18erptrdg.fragment.SalesOrderFragment;
import com.zaldator.m18mobile.SalesOrderEditHelper;
import com.zaldator.stubs.server.ServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ErpOrderTest {
  private ServerStub server;

  @Before
  public void startServer() {
    server = ServerStub.start();
  }

  @After
  public void stopServer() {
    server.stop();
  }

  /** The admin's menu entry of that name, clicked: the screen it opens. */
  static <T extends Activity> T open(ServerStub server, String name, Class<T> type) {
    return openModule(server, "admin", "admin123", name, type);
  }

  /**
   * Returns the latest dialog once it is a showing AlertDialog; the array carries it out of the
   * lambda, and reading it once keeps the type check and the showing check on the same object.
   */
  static AlertDialog dialog() {
    Dialog[] shown = new Dialog[1];
    idleUntil(() -> (shown[0] = ShadowDialog.getLatestDialog()) instanceof AlertDialog && shown[0].isShowing());
    return (AlertDialog) shown[0];
  }

  /** Picks the rows of the lookup list that start with these codes; a multi-select list is confirmed. */
  static void pick(String... codes) {
    AlertDialog[] shown = new AlertDialog[1];
    // Lookup rows load after the dialog opens, so this waits for a list that has rows before
    // matching any code.
    idleUntil(() -> (shown[0] = dialog()).getListView() != null && shown[0].getListView().getCount() > 0);
    AlertDialog dialog = shown[0];
    ListView list = dialog.getListView();
    for (String code : codes) {
      for (int i = 0; i < list.getCount(); i++) {
        // Matching the code followed by a space keeps a code from also picking rows whose codes
        // merely begin with it; every matching row is clicked.
        if (list.getItemAtPosition(i).toString().startsWith(code + " ")) {
          shadowOf(list).performItemClick(i);
        }
      }
    }
    // A single-choice list closes on the click, so the button is pressed only when the dialog is
    // still up.
    if (dialog.isShowing()) {
      dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
    // Waiting for the close means the next dialog() call never finds this lookup as the latest
    // dialog.
    idleUntil(() -> !dialog.isShowing());
  }

  private static String message(AlertDialog dialog) {
    return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
  }

  @Test
  public void salesOrderTakesACustomerAndProductsAndIsSavedOnTheServer() {
    SalesOrderActivity activity = open(server, "Sales Order", SalesOrderActivity.class);
    // The order's editing fragment is the first one the activity holds, and the helper module on
    // it carries the order data.
    SalesOrderFragment fragment = (SalesOrderFragment) activity.getSupportFragmentManager().getFragments().get(0);
    SalesOrderEditHelper order = fragment.getModule(SalesOrderEditHelper.class);
    // The order is loaded once the customer footer exists; only then is the quotation prompt
    // answered.
    idleUntil(() -> order.getCustomerFooter() != null);
    dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // no quotation

    fragment.lfCustomer.tvContent.performClick();
    pick("C001");
    idleUntil(() -> "Harbour Trading".equals(fragment.lfCustomer.getValue()));

    fragment.footerFragment.getView().findViewById(R.id.btn_add).performClick();
    pick("P001", "P002");
    // Two lines, one per picked product, show that the multi-select pick was confirmed.
    idleUntil(() -> order.getFooters().size() == 2);
    // 6.50 + 8.00 before the customer's 5% tax, as a new order shows it
    assertEquals("14.50", fragment.iltAmount.getText().toString());

    fragment.ivSave.performClick();
    // A record that is no longer new has been saved on the server; the search list then holds
    // exactly this order.
    idleUntil(() -> !order.isNewRecord());
    fragment.ivTransactionSearch.performClick();
    AlertDialog saved = dialog();
    idleUntil(() -> saved.getListView().getCount() == 1);
    assertTrue(saved.getListView().getItemAtPosition(0).toString().contains("Harbour Trading"));
  }

  @Test
  public void blacklistedCustomerAsksFirstAndChangingTheCustomerOfAnOrderWithLinesAsksToo() {
    SalesOrderActivity activity = open(server, "Sales Order", SalesOrderActivity.class);
    SalesOrderFragment fragment = (SalesOrderFragment) activity.getSupportFragmentManager().getFragments().get(0);
    SalesOrderEditHelper order = fragment.getModule(SalesOrderEditHelper.class);
    idleUntil(() -> order.getCustomerFooter() != null);
    dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

    fragment.lfCustomer.tvContent.performClick();
    pick("C003");
    AlertDialog warning = dialog();
    assertEquals("Customer C003 is blacklisted. Continue?", message(warning));
    // Declining the warning for the blacklisted customer leaves the customer id at zero.
    warning.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    assertEquals(0, order.getCusId2());

    fragment.footerFragment.getView().findViewById(R.id.btn_add).performClick();
    pick("P003");
    idleUntil(() -> order.getFooters().size() == 1);
    fragment.lfCustomer.tvContent.performClick();
    pick("C002");
    AlertDialog ask = dialog();
    // With a line already on the order, picking another customer asks first; accepting sets that
    // customer's id.
    assertEquals(fragment.getString(R.string.m18erptrdg_dialog_change_customer), message(ask));
    ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idleUntil(() -> order.getCusId2() == 12);
  }

  @Test
  public void newSalesOrderOffersToLoadAQuotation() {
    SalesOrderActivity activity = open(server, "Sales Order", SalesOrderActivity.class);
    SalesOrderFragment fragment = (SalesOrderFragment) activity.getSupportFragmentManager().getFragments().get(0);
    SalesOrderEditHelper order = fragment.getModule(SalesOrderEditHelper.class);
    AlertDialog prompt = dialog();
    assertEquals(fragment.getString(R.string.m18erptrdg_dialog_load_from_sq), message(prompt));
    // Accepting the prompt opens a quotation lookup; the chosen quotation fills in the customer
    // and its two lines.
    prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    pick("QU001");
    idleUntil(() -> "Harbour Trading".equals(fragment.lfCustomer.getValue()));
    assertEquals(2, order.getFooters().size());

    // other info: a new delivery date goes to every line
    LinearLayout rows = fragment.otherInfoFragment.getView().findViewById(R.id.ll_lines);
    // Clicks the other-info row whose label starts with the delivery date, which opens its edit
    // dialog.
    for (int i = 0; i < rows.getChildCount(); i++) {
      if (((TextView) rows.getChildAt(i)).getText().toString().startsWith("Delivery Date")) {
        rows.getChildAt(i).performClick();
      }
    }
    AlertDialog edit = dialog();
    ((EditText) edit.findViewById(R.id.m18erptrdg_value)).setText("2026-12-31");
    edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // Checking the second line shows the date went to lines beyond the first.
    idleUntil(() -> "2026-12-31".equals(order.getFooters().get(1).getDDate()));
  }

  @Test
  public void purchaseOrderWarnsOfABlacklistedVendorAndPricesItsLines() {
    PurchaseOrderActivity activity = open(server, "Purchase Order", PurchaseOrderActivity.class);
    PurchaseOrderFragment fragment = (PurchaseOrderFragment) activity.getSupportFragmentManager().getFragments().get(0);
    idleUntil(() -> fragment.presenter.getOrderModel().getVendorFooter() != null);

    ((LookupFieldHorizontal) activity.findViewById(R.id.lf_vendor)).tvContent.performClick();
    pick("V002");
    AlertDialog warning = dialog();
    assertEquals("Vendor V002 is blacklisted. Continue?", message(warning));
    // Accepting the warning lets the blacklisted vendor through, unlike the declined customer in
    // the sales order test.
    warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idleUntil(() -> fragment.presenter.hasVendorSelected());

    activity.findViewById(R.id.btn_add).performClick();
    pick("P010");
    // 20.00 less its 10% discount; the vendor brings no tax
    idleUntil(() -> "18.00".equals(fragment.presenter.getAmountDisplay()));
    activity.findViewById(R.id.iv_save).performClick();
    // Saving is confirmed by the business key the order receives, which starts with PO.
    idleUntil(() -> fragment.presenter.getBusinessKey().startsWith("PO"));
  }

  @Test
  public void posPageOpensWithTheServersToken() {
    PosScannerActivity activity = open(server, "POS Scanner", PosScannerActivity.class);
    WebView web = activity.findViewById(R.id.wv_pos);
    idleUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
    String url = shadowOf(web).getLastLoadedUrl();
    // The page address is the server's URL with the token in the key parameter, and it ends in the
    // POS route fragment.
    assertTrue(url, url.startsWith(server.url() + "jsf/app.faces?nnlKey="));
    assertTrue(url.endsWith("#pos/view/erp/posfront/module/pos/"));
  }

  @Test
  public void customerPageShowsTheCustomersAmountsAndRefusesAnEntityWithoutAccess() {
    CustomerInfoActivity activity = open(server, "Customer", CustomerInfoActivity.class);
    // The customer page opens on a lookup; picking a customer shows its name with its code and its
    // figures for the year.
    pick("C001");
    TextView name = activity.findViewById(R.id.tv_name);
    idleUntil(() -> name.isShown());
    assertEquals("Harbour Trading(C001)", name.getText().toString());
    assertEquals("This year: HK$ 1,000.00(25.00%)", ((TextView) activity.findViewById(R.id.tv_year)).getText().toString());

    // Clicking the title looks up another customer; for one the user has no access to, the page
    // shows a message in place of the figures.
    activity.findViewById(R.id.tv_title).performClick();
    pick("C004");
    TextView message = activity.findViewById(R.id.tv_message);
    idleUntil(() -> message.isShown());
    assertEquals("No access right to Customer", message.getText().toString());
  }

  @Test
  public void productListPagesByTwentyAndSearches() {
    ProductListActivity activity = open(server, "Product", ProductListActivity.class);
    LinearLayout rows = activity.findViewById(R.id.ll_products);
    // The first page holds twenty rows; more adds the remaining three, and the button is then
    // hidden because nothing is left.
    idleUntil(() -> rows.getChildCount() == 20);
    activity.findViewById(R.id.btn_more).performClick();
    idleUntil(() -> rows.getChildCount() == 23);
    assertEquals(View.GONE, activity.findViewById(R.id.btn_more).getVisibility());

    ((EditText) activity.findViewById(R.id.et_search)).setText("Product 2");
    activity.findViewById(R.id.btn_search).performClick();
    // The search narrows the list to five rows, and the sort then brings P023 to the top.
    idleUntil(() -> rows.getChildCount() == 5);
    activity.findViewById(R.id.btn_sort).performClick();
    idleUntil(() -> ((TextView) rows.getChildAt(0)).getText().toString().startsWith("P023"));
    assertEquals("P023 Product 23  39.50", ((TextView) rows.getChildAt(0)).getText().toString());
  }
}
