/*
 * Tests payroll enquiry as staff, opening the module through EsspModules.open before each test.
 * Rows appear in ll_rows for the selected year and document option. Clicking a row's text opens
 * its PDF in the preview activity, while its download button hands the file to another app.
 * Started intents are caught with Robolectric's shadow of the activity.
 */
package com.zaldator.m18payessp;

import static com.zaldator.AppTestSupport.idleUntil;
import static com.zaldator.m18payessp.EsspModules.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Spinner;

import com.zaldator.m18base.activity.PdfPreviewActivity;
import com.zaldator.m18payessp.activity.PayrollActivity;
import com.zaldator.stubs.server.ServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;

/** Payroll enquiry from the menu: a year's pay slips or salary payments, each row's PDF. */
@RunWith(RobolectricTestRunner.class)
public class PayrollTest {
  private ServerStub server;
  private PayrollActivity payroll;

  @Before
  public void open() {
    server = ServerStub.start();
    payroll = EsspModules.open(server, "staff", "staff123", "Payroll Enquiry", PayrollActivity.class);
  }

  @After
  public void stopServer() {
    server.stop();
  }

  /**
   * Counts child rows directly, so rows() is 0 both before loading and for an empty year.
   */
  private int rows() {
    return ((ViewGroup) payroll.findViewById(R.id.ll_rows)).getChildCount();
  }

  @Test
  public void paySlipsOfTheYearOpenTheirPdf() throws Exception {
    idleUntil(() -> rows() > 0);
    // The last day of the previous month: on 15 May it is 30 April, and on 10 January it is 31
    // December of the year before.
    LocalDate lastMonth = LocalDate.now().withDayOfMonth(1).minusDays(1);
    // One slip per month paid so far this year, counted up to last month: 4 in May, and 0 in
    // January because the previous month belongs to last year.
    assertEquals(lastMonth.getYear() == LocalDate.now().getYear() ? lastMonth.getMonthValue() : 0, rows());
    // The first row is January's slip of the current year, with its net amount and payment date.
    assertEquals(String.format("%d-01 net HK$ 24700.00 paid %d-01-31", LocalDate.now().getYear(), LocalDate.now().getYear()),
        row(payroll, R.id.ll_rows, 0));

    ((ViewGroup) payroll.findViewById(R.id.ll_rows)).getChildAt(0).findViewById(R.id.tv_text).performClick();
    // A one-element array lets the polling lambda keep the intent it found.
    Intent[] next = new Intent[1];
    idleUntil(() -> (next[0] = shadowOf(payroll).getNextStartedActivity()) != null);
    assertEquals(PdfPreviewActivity.class.getName(), next[0].getComponent().getClassName());
    // The preview receives the downloaded PDF as a File extra named "file".
    File pdf = (File) next[0].getSerializableExtra("file");
    // ISO-8859-1 maps each byte to one character, so the file's header can be compared as text.
    assertTrue(new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").startsWith("%PDF-1.4"));
  }

  @Test
  public void salaryPaymentsAndAYearWithoutRows() {
    idleUntil(() -> rows() > 0);
    ((Spinner) payroll.findViewById(R.id.sp_doc_option)).setSelection(1);
    // Option 1 of the document spinner switches to salary payments, whose first row ends with the
    // payment method.
    idleUntil(() -> row(payroll, R.id.ll_rows, 0).endsWith("Bank transfer"));
    ((Spinner) payroll.findViewById(R.id.sp_year)).setSelection(18);
    // Year position 18 holds no records, so the empty notice is shown and the row container stays
    // empty.
    idleUntil(() -> payroll.findViewById(R.id.tv_empty).isShown());
    assertEquals(0, rows());
  }

  @Test
  public void downloadHandsThePdfToAnotherApp() {
    idleUntil(() -> rows() > 0);
    ((ViewGroup) payroll.findViewById(R.id.ll_rows)).getChildAt(0).findViewById(R.id.btn_download).performClick();
    // The download starts a viewing intent instead of the preview activity.
    Intent[] next = new Intent[1];
    idleUntil(() -> (next[0] = shadowOf(payroll).getNextStartedActivity()) != null);
    assertEquals(Intent.ACTION_VIEW, next[0].getAction());
    // The MIME type is what lets another app that views PDFs take the file.
    assertEquals("application/pdf", next[0].getType());
  }
}
