/*
 * Robolectric test of the Telescope module's search, run against a ServerStub that is started
 * before each test and stopped after it. The test fills lookupBe, lookupModule and lookupRecord in
 * that order through their list dialogs, searches, and checks the rows shown. It then changes only
 * the record and checks the empty state.
 */
package com.zaldator.m18telescope;

import static com.zaldator.AppTestSupport.idleUntil;
import static com.zaldator.AppTestSupport.openModule;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldator.m18telescope.activity.TelescopeActivity;
import com.zaldator.m18telescope.fragment.TelescopeFragment;
import com.zaldator.stubs.server.ServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TelescopeTest {
  private ServerStub server;

  @Before
  public void startServer() {
    server = ServerStub.start();
  }

  @After
  public void stopServer() {
    server.stop();
  }

  /** Picks the row of the latest list dialog that starts with the text. */
  private static void pick(String text) {
    // The dialog found inside the wait is kept in a one-slot array, so the same instance is
    // clicked and later watched until it closes.
    Dialog[] shown = new Dialog[1];
    idleUntil(() -> (shown[0] = ShadowDialog.getLatestDialog()) instanceof AlertDialog && shown[0].isShowing()
        && ((AlertDialog) shown[0]).getListView() != null && ((AlertDialog) shown[0]).getListView().getCount() > 0);
    ListView list = ((AlertDialog) shown[0]).getListView();
    // getCount and getItemAtPosition read the adapter rather than laid-out views, so rows off
    // screen are matched too, and every prefix match is clicked.
    for (int i = 0; i < list.getCount(); i++) {
      if (list.getItemAtPosition(i).toString().startsWith(text)) {
        shadowOf(list).performItemClick(i);
      }
    }
    // Waiting for the dialog to close keeps the next lookup's wait from taking this dialog as the
    // latest one.
    idleUntil(() -> !shown[0].isShowing());
  }

  @Test
  public void relatedRecordsOfACustomerAreListedAndNoneShowsTheEmptyTip() {
    TelescopeActivity activity = openModule(server, "admin", "admin123", "Telescope", TelescopeActivity.class);
    TelescopeFragment fragment = (TelescopeFragment) activity.getSupportFragmentManager().getFragments().get(0);

    fragment.lookupBe.tvContent.performClick();
    pick("Hong Kong (HK)");
    fragment.lookupModule.tvContent.performClick();
    pick("Customer");
    fragment.lookupRecord.tvContent.performClick();
    pick("C002");
    fragment.btnSearch.performClick();
    RecyclerView results = fragment.rvResult;
    // The results have arrived once the result layout is shown with exactly one row.
    idleUntil(() -> fragment.llResult.isShown() && results.getChildCount() == 1);
    assertEquals("Sales Quotation: QU002 Quotation for Kowloon Retail",
        ((TextView) results.getChildAt(0)).getText().toString());

    // Only the record changes; the other two lookups keep their picks.
    fragment.lookupRecord.tvContent.performClick();
    pick("C003");
    fragment.btnSearch.performClick();
    idleUntil(() -> fragment.tipEmpty.isShown());
    // With no related records the empty tip is shown and the result layout is gone.
    assertEquals(View.GONE, fragment.llResult.getVisibility());
  }
}
