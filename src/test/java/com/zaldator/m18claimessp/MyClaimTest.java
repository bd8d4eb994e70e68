/*
 * Drives the claim screen opened from the home menu, against a server started for each test and
 * stopped after it. Each test opens the screen as a user and waits for the default currency, which
 * marks the end of the first load. It then fills fields by typing and by picking lookup rows, and
 * checks either the submitted result or the refusal text in the latest toast. The lookup helpers
 * search only the rows currently laid out in the list. Lookups, the payment date and submission
 * are all awaited through idleUntil rather than read at once.
 */
package com.zaldator.m18claimessp;

import static com.zaldator.AppTestSupport.idleUntil;
import static com.zaldator.AppTestSupport.openModule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldator.m18claimessp.activity.EMyClaimActivity;
import com.zaldator.stubs.server.ServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** My Claim from the menu: type, currency, amount and date in; the server's payment date; submit. */
@RunWith(RobolectricTestRunner.class)
public class MyClaimTest {
  /**
   * Started before and stopped after every test, so each test talks to its own server instance.
   */
  private ServerStub server;

  @Before
  public void startServer() {
    server = ServerStub.start();
  }

  @After
  public void stopServer() {
    server.stop();
  }

  /** The claim screen as the menu opens it for that user. */
  private EMyClaimActivity open(String loginCode, String password) {
    // Logs in with the given code and password and taps the menu entry titled "My Claim"; the
    // result is the claim activity that entry launched.
    return openModule(server, loginCode, password, "My Claim", EMyClaimActivity.class);
  }

  private static String text(EMyClaimActivity claim, int id) {
    return ((TextView) claim.findViewById(id)).getText().toString();
  }

  /** The row of that text picked in the lookup that the field opens. */
  private static void pick(EMyClaimActivity claim, int fieldId, String row) {
    // Clicking the field opens a lookup list. The one-element arrays let the wait condition keep
    // what it found, because a lambda can only capture effectively final locals.
    claim.findViewById(fieldId).performClick();
    RecyclerView[] list = new RecyclerView[1];
    View[] item = new View[1];
    idleUntil(() -> (list[0] = claim.findViewById(com.zaldator.m18base.R.id.rv_search)) != null
        && (item[0] = rowWithText(list[0], row)) != null);
    item[0].performClick();
    // Waiting for the lookup to close makes later findViewById calls reach the claim form and not
    // the list.
    idleUntil(() -> claim.findViewById(com.zaldator.m18base.R.id.rv_search) == null);
  }

  /**
   * Looks only at rows laid out as children, so a row scrolled out of view is not found; the null
   * return makes the caller's wait try again.
   */
  private static View rowWithText(RecyclerView list, String text) {
    for (int i = 0; i < list.getChildCount(); i++) {
      TextView row = list.getChildAt(i).findViewById(R.id.tv_text);
      if (row != null && row.getText().toString().equals(text)) return list.getChildAt(i);
    }
    return null;
  }

  @Test
  public void claimIsFilledAndSubmitted() throws Exception {
    EMyClaimActivity claim = open("admin", "admin123");
    // The default currency shows as description then code; its arrival marks the end of the
    // screen's first load, before any input is given.
    idleUntil(() -> text(claim, R.id.tv_currency).equals("HK$ (HKD)"));
    // The payment date field is disabled, so the user cannot type it and only the screen fills it.
    assertTrue("payment date is the server's", !claim.findViewById(R.id.tv_payment_date).isEnabled());
    ((EditText) claim.findViewById(R.id.et_date)).setText("2026-03-02");
    pick(claim, R.id.tv_claim_type, "TRV  Travel");
    pick(claim, R.id.tv_currency, "USD  US$");
    ((EditText) claim.findViewById(R.id.et_amount)).setText("120.5");
    // The payment date is not typed: the test waits for the value it expects once date, type,
    // currency and amount are all set.
    idleUntil(() -> text(claim, R.id.tv_payment_date).equals("2026-04-01"));
    // A lookup row reads "code  description", but the field shows "description (code)": the row
    // "TRV  Travel" becomes "Travel (TRV)".
    assertEquals("Travel (TRV)", text(claim, R.id.tv_claim_type));

    // The attach button starts another activity for a result. The test writes a small PDF into the
    // cache dir and returns its file URI as RESULT_OK for the very intent that was started.
    claim.findViewById(R.id.btn_add_attach).performClick();
    File receipt = new File(claim.getCacheDir(), "receipt.pdf");
    Files.write(receipt.toPath(), "%PDF-1.4 taxi".getBytes());
    shadowOf(claim).receiveResult(shadowOf(claim).getNextStartedActivity(), Activity.RESULT_OK,
        new Intent().setData(Uri.fromFile(receipt)));
    // Returning the file brings up a save action; clicking it adds exactly one row to the
    // attachment list.
    idleUntil(() -> claim.findViewById(com.zaldator.m18base.R.id.tv_save) != null);
    claim.findViewById(com.zaldator.m18base.R.id.tv_save).performClick();
    idleUntil(() -> ((ViewGroup) claim.findViewById(R.id.ll_attachments)).getChildCount() == 1);
    claim.findViewById(R.id.btn_submit).performClick();
    // A successful submit finishes the screen.
    idleUntil(claim::isFinishing);
    assertEquals("US$ (USD)", text(claim, R.id.tv_currency));
    // The toast sums up the claim: the number the server gave it, the currency code, the amount
    // typed as 120.5 shown with two decimals, and the attachment count.
    assertEquals("Claim EC00001 submitted: USD 120.50, 1 attachment(s)", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void claimWithoutTypeIsNotSent() {
    EMyClaimActivity claim = open("admin", "admin123");
    idleUntil(() -> !text(claim, R.id.tv_currency).isEmpty());
    claim.findViewById(R.id.btn_submit).performClick();
    // Asserted straight after the click with no wait: the missing claim type is caught on the
    // screen, so the required-field message is already the latest toast.
    assertEquals(claim.getString(R.string.m18claimessp_error_required_field_is_empty), ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void serverRefusesAClaimWithoutAmount() {
    EMyClaimActivity claim = open("admin", "admin123");
    idleUntil(() -> !text(claim, R.id.tv_currency).isEmpty());
    // the date first: each change asks for the payment date, and only the last ask has both
    ((EditText) claim.findViewById(R.id.et_date)).setText("2026-03-02");
    pick(claim, R.id.tv_claim_type, "MEAL  Meal");
    idleUntil(() -> !text(claim, R.id.tv_payment_date).isEmpty());
    // No amount was ever typed. The refusal comes back from the server later as a toast, hence the
    // wait for its text.
    claim.findViewById(R.id.btn_submit).performClick();
    idleUntil(() -> "The amount must be more than 0".equals(ShadowToast.getTextOfLatestToast()));
  }

  @Test
  public void anAmountOfOnlyADotIsNoAmount() {
    EMyClaimActivity claim = open("admin", "admin123");
    idleUntil(() -> !text(claim, R.id.tv_currency).isEmpty());
    ((EditText) claim.findViewById(R.id.et_date)).setText("2026-03-02");
    pick(claim, R.id.tv_claim_type, "MEAL  Meal");
    idleUntil(() -> !text(claim, R.id.tv_payment_date).isEmpty());
    ((EditText) claim.findViewById(R.id.et_amount)).setText("5");
    ((EditText) claim.findViewById(R.id.et_amount)).setText(".");
    // The amount went from 5 to a lone "." and must count as no amount: submitting gets the same
    // refusal as a claim with nothing typed.
    claim.findViewById(R.id.btn_submit).performClick();
    idleUntil(() -> "The amount must be more than 0".equals(ShadowToast.getTextOfLatestToast()));
  }

  @Test
  public void userWithoutTheRightIsTurnedAway() {
    EMyClaimActivity claim = open("staff", "staff123");
    // For a user without the right, the screen closes itself at once and shows the no-access
    // message as its toast.
    idleUntil(claim::isFinishing);
    assertEquals(claim.getString(R.string.m18base_error_no_access_right), ShadowToast.getTextOfLatestToast());
  }
}
