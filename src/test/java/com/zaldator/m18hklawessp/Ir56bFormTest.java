/*
 * Checks the IR56B form screen against the stub server: opened from the menu it lists the latest
 * ended financial year's form, widening the from-year lists more, a row opens the PDF preview, a
 * reversed range is undone, and a user outside Hong Kong law is sent back. Each test starts its
 * own server and stops it afterwards, so no state carries between tests.
 */
package com.zaldator.m18hklawessp;

import static com.zaldator.AppTestSupport.idleUntil;
import static com.zaldator.m18payessp.EsspModules.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Spinner;

import com.zaldator.m18base.activity.PdfPreviewActivity;
import com.zaldator.m18hklawessp.activity.Ir56bFormActivity;
import com.zaldator.m18payessp.EsspModules;
import com.zaldator.stubs.server.ServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

/** IR56B forms from the menu: the latest financial year's form, a wider range, a form's PDF. */
@RunWith(RobolectricTestRunner.class)
public class Ir56bFormTest {
  /**
   * Start year of the last financial year that has ended, with years running April to March: in
   * May of 2025 it is 2024, in February of 2025 it is 2023.
   */
  private final int lastYear = LocalDate.now().getMonthValue() >= 4 ? LocalDate.now().getYear() - 1 : LocalDate.now().getYear() - 2;
  private ServerStub server;

  @Before
  public void startServer() {
    server = ServerStub.start();
  }

  @After
  public void stopServer() {
    server.stop();
  }

  private static int rows(Ir56bFormActivity form) {
    return ((ViewGroup) form.findViewById(R.id.ll_rows)).getChildCount();
  }

  @Test
  public void formsOfTheChosenYearsOpenTheirPdf() {
    Ir56bFormActivity form = EsspModules.open(server, "admin", "admin123", "IR56B Form", Ir56bFormActivity.class);
    idleUntil(() -> rows(form) == 1);
    // The single row reads start year, slash, the next year's last two digits, two spaces, then
    // the file name; for 2024 that is "2024/25  IR56B_2024.pdf".
    assertEquals(lastYear + "/" + String.valueOf(lastYear + 1).substring(2) + "  IR56B_" + lastYear + ".pdf", row(form, R.id.ll_rows, 0));
    ((Spinner) form.findViewById(R.id.sp_from)).setSelection(lastYear - 2 - 2000);
    idleUntil(() -> rows(form) == 3);

    ((ViewGroup) form.findViewById(R.id.ll_rows)).getChildAt(2).performClick();
    // A one-element array lets the lambda keep the intent it finds, since each call to
    // getNextStartedActivity consumes that intent.
    Intent[] next = new Intent[1];
    idleUntil(() -> (next[0] = shadowOf(form).getNextStartedActivity()) != null);
    // Child 2 is the newest year's row, so rows run oldest first and its file name is lastYear's.
    assertEquals(PdfPreviewActivity.class.getName(), next[0].getComponent().getClassName());
    assertEquals("IR56B_" + lastYear + ".pdf", next[0].getStringExtra("fileName"));
  }

  @Test
  public void aRangeEndingBeforeItStartsIsRefused() {
    Ir56bFormActivity form = EsspModules.open(server, "admin", "admin123", "IR56B Form", Ir56bFormActivity.class);
    idleUntil(() -> rows(form) == 1);
    Spinner to = form.findViewById(R.id.sp_to);
    // The to-year becomes lastYear - 1 while the from-year is still lastYear, so the range ends
    // before it starts.
    to.setSelection(lastYear - 1 - 2000);
    idleUntil(() -> form.getString(R.string.m18hklawessp_error_fin_date).equals(ShadowToast.getTextOfLatestToast()));
    // Besides the toast, the to-spinner goes back to lastYear.
    idleUntil(() -> to.getSelectedItemPosition() == lastYear - 2000);
  }

  @Test
  public void anEmployeeNotUnderHongKongLawIsTurnedAway() {
    // This user is not treated as a Hong Kong employee, so the activity finishes by itself after
    // showing the error toast.
    Ir56bFormActivity form = EsspModules.open(server, "staff", "staff123", "IR56B Form", Ir56bFormActivity.class);
    idleUntil(form::isFinishing);
    assertEquals(form.getString(R.string.m18hklawessp_error_not_hk_emp), ShadowToast.getTextOfLatestToast());
  }
}
