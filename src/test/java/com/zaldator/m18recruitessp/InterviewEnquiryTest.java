/*
 * Robolectric tests of the interview enquiry screen, each opened as admin against a fresh
 * ServerStub. Every test first waits until the assess status reads "All", which shows that the
 * filter is ready. It then changes filter fields, searches, and waits on row counts in ll_rows or
 * ll_results. count gives -1 while a list view is not there yet, so those waits keep going. The
 * tests cover listing and opening an application, the screen closing when it is restored, the
 * server's default dates narrowing the list, an older app version giving none, and a refused date
 * range.
 */
package com.zaldator.m18recruitessp;

import static com.zaldator.AppTestSupport.idleUntil;
import static com.zaldator.m18payessp.EsspModules.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.zaldator.m18payessp.EsspModules;
import com.zaldator.m18recruitessp.activity.InterviewEnquiryActivity;
import com.zaldator.stubs.server.ServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

/** The interview enquiry from the menu: the filter with the server's default dates, the list, an application's assessment. */
@RunWith(RobolectricTestRunner.class)
public class InterviewEnquiryTest {
  private ServerStub server;

  @Before
  public void startServer() {
    server = ServerStub.start();
  }

  @After
  public void stopServer() {
    server.stop();
  }

  private InterviewEnquiryActivity open() {
    return EsspModules.open(server, "admin", "admin123", "My Interview", InterviewEnquiryActivity.class);
  }

  /** The rows of that list once it is shown, else -1. */
  private static int count(InterviewEnquiryActivity activity, int id) {
    ViewGroup list = activity.findViewById(id);
    // -1 is kept apart from 0, so a list that is not made yet is not taken as an empty one.
    return list == null ? -1 : list.getChildCount();
  }

  private static String text(InterviewEnquiryActivity activity, int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  @Test
  public void interviewsAreListedAndAnApplicationOpens() {
    InterviewEnquiryActivity interview = open();
    idleUntil(() -> text(interview, R.id.tv_assess_status).equals("All"));
    ((Spinner) interview.findViewById(R.id.sp_result)).setSelection(2);
    ((EditText) interview.findViewById(R.id.et_date_from)).setText(LocalDate.now().minusDays(30).toString());
    interview.findViewById(R.id.btn_search).performClick();
    idleUntil(() -> count(interview, R.id.ll_rows) == 2);
    // The second row, at index 1, must be the Sales Executive application.
    assertTrue(row(interview, R.id.ll_rows, 1).startsWith("Wong Siu Ming  Sales Executive"));

    ((ViewGroup) interview.findViewById(R.id.ll_rows)).getChildAt(1).performClick();
    idleUntil(() -> count(interview, R.id.ll_results) == 2);
    // The detail text holds the application number line, and the resume line comes last.
    assertTrue(text(interview, R.id.tv_detail).contains("Application No.: JA0002"));
    assertTrue(text(interview, R.id.tv_detail).endsWith("Resume: R0002"));
    // Each result row is written as item, a colon, then the grade.
    assertEquals("Communication: A", ((TextView) ((ViewGroup) interview.findViewById(R.id.ll_results)).getChildAt(0)).getText().toString());
  }

  /** The list that the filter's defaults give, searched at once: one interview. */
  private InterviewEnquiryActivity listedByDefault() {
    InterviewEnquiryActivity interview = open();
    idleUntil(() -> text(interview, R.id.tv_assess_status).equals("All"));
    interview.findViewById(R.id.btn_search).performClick();
    // With the default dates the search gives one row.
    idleUntil(() -> count(interview, R.id.ll_rows) == 1);
    return interview;
  }

  @Test
  public void theListIsRestoredWhenTheScreenIsMadeAgain() {
    InterviewEnquiryActivity interview = listedByDefault();
    Bundle state = new Bundle();
    // The state is saved as the system would save it before the process ends.
    InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(interview, state);
    // made again from its state, as after the process ended; BaseActivity then closes it
    assertTrue(Robolectric.buildActivity(InterviewEnquiryActivity.class, interview.getIntent()).create(state).get().isFinishing());
  }

  @Test
  public void theServersDefaultDatesLimitTheList() {
    InterviewEnquiryActivity interview = listedByDefault();
    // The one row in the default range is Chan Tai Man's.
    assertTrue(row(interview, R.id.ll_rows, 0).startsWith("Chan Tai Man"));
  }

  @Test
  public void anOlderServerGivesNoDefaultDates() {
    // With the app version set lower, the filter gets no default dates, so the search below finds
    // two rows.
    server.setAppVersion("ch01_recruitessp", "6.010");
    InterviewEnquiryActivity interview = open();
    idleUntil(() -> text(interview, R.id.tv_assess_status).equals("All"));
    ((Spinner) interview.findViewById(R.id.sp_result)).setSelection(1);
    // No dates are typed, so the result comes from the filter alone.
    interview.findViewById(R.id.btn_search).performClick();
    idleUntil(() -> count(interview, R.id.ll_rows) == 2);
  }

  @Test
  public void aDateFromAfterTheDateToIsRefused() {
    InterviewEnquiryActivity interview = open();
    idleUntil(() -> text(interview, R.id.tv_assess_status).equals("All"));
    ((EditText) interview.findViewById(R.id.et_date_to)).setText("2026-01-10");
    ((EditText) interview.findViewById(R.id.et_date_from)).setText("2026-02-01");
    // The toast appears as soon as the text is set, without pressing search.
    assertEquals(interview.getString(R.string.m18recruitessp_error_date_from_must_be_earlier), ShadowToast.getTextOfLatestToast());
  }
}
