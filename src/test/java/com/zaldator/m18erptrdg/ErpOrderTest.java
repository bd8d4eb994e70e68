package com.zaldator.m18erptrdg;

import static com.zaldator.AppTestSupport.follow;
import static com.zaldator.AppTestSupport.idleUntil;
import static com.zaldator.AppTestSupport.logInToHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldator.m18base.custom.field.lookupField.LookupFieldHorizontal;
import com.zaldator.m18core.activity.HomeActivity;
import com.zaldator.m18erptrdg.activity.PosScannerActivity;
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
  private <T extends Activity> T open(String name, Class<T> type) {
    HomeActivity home = logInToHome(server, "admin", "admin123");
    RecyclerView menu = home.findViewById(com.zaldator.m18core.R.id.rv_module);
    idleUntil(() -> menu.getChildCount() > 0);
    for (int i = 0; i < menu.getChildCount(); i++) {
      View item = menu.getChildAt(i);
      if (name.equals(((TextView) item.findViewById(com.zaldator.m18core.R.id.tv_name)).getText().toString())) {
        item.performClick();
      }
    }
    return follow(home, type);
  }

  private static AlertDialog dialog() {
    Dialog[] shown = new Dialog[1];
    idleUntil(() -> (shown[0] = ShadowDialog.getLatestDialog()) instanceof AlertDialog && shown[0].isShowing());
    return (AlertDialog) shown[0];
  }

  /** Picks the rows of the lookup list that start with these codes; a multi-select list is confirmed. */
  private static void pick(String... codes) {
    AlertDialog dialog = dialog();
    ListView list = dialog.getListView();
    idleUntil(() -> list.getCount() > 0);
    for (String code : codes) {
      for (int i = 0; i < list.getCount(); i++) {
        if (list.getItemAtPosition(i).toString().startsWith(code + " ")) {
          shadowOf(list).performItemClick(i);
        }
      }
    }
    if (dialog.isShowing()) {
      dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
    idleUntil(() -> !dialog.isShowing());
  }

  private static String message(AlertDialog dialog) {
    return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
  }

  @Test
  public void salesOrderTakesACustomerAndProductsAndIsSavedOnTheServer() {
    SalesOrderActivity activity = open("Sales Order", SalesOrderActivity.class);
    SalesOrderFragment fragment = (SalesOrderFragment) activity.getSupportFragmentManager().getFragments().get(0);
    SalesOrderEditHelper order = fragment.getModule(SalesOrderEditHelper.class);
    idleUntil(() -> order.getCustomerFooter() != null);

    fragment.lfCustomer.tvContent.performClick();
    pick("C001");
    idleUntil(() -> order.getVatPer2() == 5);
    assertEquals("Harbour Trading", fragment.lfCustomer.getValue());

    fragment.footerFragment.getView().findViewById(R.id.btn_add).performClick();
    pick("P001", "P002");
    idleUntil(() -> order.getFooters().size() == 2);
    // 6.50 + 8.00 before the customer's 5% tax, as a new order shows it
    assertEquals("14.50", fragment.iltAmount.getText().toString());

    fragment.ivSave.performClick();
    idleUntil(() -> !order.isNewRecord());
    fragment.ivTransactionSearch.performClick();
    AlertDialog saved = dialog();
    idleUntil(() -> saved.getListView().getCount() == 1);
    assertTrue(saved.getListView().getItemAtPosition(0).toString().contains("Harbour Trading"));
  }

  @Test
  public void blacklistedCustomerAsksFirstAndChangingTheCustomerOfAnOrderWithLinesAsksToo() {
    SalesOrderActivity activity = open("Sales Order", SalesOrderActivity.class);
    SalesOrderFragment fragment = (SalesOrderFragment) activity.getSupportFragmentManager().getFragments().get(0);
    SalesOrderEditHelper order = fragment.getModule(SalesOrderEditHelper.class);
    idleUntil(() -> order.getCustomerFooter() != null);

    fragment.lfCustomer.tvContent.performClick();
    pick("C003");
    AlertDialog warning = dialog();
    assertEquals("Customer C003 is blacklisted. Continue?", message(warning));
    warning.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    assertEquals(0, order.getCusId2());

    fragment.footerFragment.getView().findViewById(R.id.btn_add).performClick();
    pick("P003");
    idleUntil(() -> order.getFooters().size() == 1);
    fragment.lfCustomer.tvContent.performClick();
    pick("C002");
    AlertDialog ask = dialog();
    assertEquals(fragment.getString(R.string.m18erptrdg_dialog_change_customer), message(ask));
    ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idleUntil(() -> order.getCusId2() == 12);
  }

  @Test
  public void purchaseOrderWarnsOfABlacklistedVendorAndPricesItsLines() {
    PurchaseOrderActivity activity = open("Purchase Order", PurchaseOrderActivity.class);
    PurchaseOrderFragment fragment = (PurchaseOrderFragment) activity.getSupportFragmentManager().getFragments().get(0);
    idleUntil(() -> fragment.presenter.getOrderModel().getVendorFooter() != null);

    ((LookupFieldHorizontal) activity.findViewById(R.id.lf_vendor)).tvContent.performClick();
    pick("V002");
    AlertDialog warning = dialog();
    assertEquals("Vendor V002 is blacklisted. Continue?", message(warning));
    warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idleUntil(() -> fragment.presenter.hasVendorSelected());

    activity.findViewById(R.id.btn_add).performClick();
    pick("P010");
    idleUntil(() -> fragment.presenter.getOrderModel().getFooterList().size() == 1);
    // 20.00 less its 10% discount; the vendor brings no tax
    assertEquals("18.00", fragment.presenter.getAmountDisplay());
    activity.findViewById(R.id.iv_save).performClick();
    idleUntil(() -> fragment.presenter.getBusinessKey().startsWith("PO"));
  }

  @Test
  public void posPageOpensWithTheServersToken() {
    PosScannerActivity activity = open("POS Scanner", PosScannerActivity.class);
    WebView web = activity.findViewById(R.id.wv_pos);
    idleUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
    String url = shadowOf(web).getLastLoadedUrl();
    assertTrue(url, url.startsWith(server.url() + "jsf/app.faces?nnlKey="));
    assertTrue(url.endsWith("#pos/view/erp/posfront/module/pos/"));
  }
}
