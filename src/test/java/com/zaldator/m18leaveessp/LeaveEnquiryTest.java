/*
 * Drives the leave enquiry screen end to end against a ServerStub, logging in as staff and opening
 * the module from the menu before every test. Setup waits until the seeded waiting leave is
 * labelled on the calendar. Clicking a day cell shows that day's records, and each record's
 * buttons lead to confirmation dialogs. confirm() runs a button through its confirm and outcome
 * dialogs, then rebuilds the activity so the next step reads a freshly loaded calendar. The
 * activity field is replaced whenever the screen is rebuilt or followed, so the view helpers
 * always search the screen now showing.
 */
package com.zaldator.m18leaveessp;

import static com.zaldator.AppTestSupport.follow;
import static com.zaldator.AppTestSupport.idleUntil;
import static com.zaldator.AppTestSupport.openModule;
import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.asiabasehk.mcalendarview.CalendarDay;
import com.asiabasehk.mcalendarview.MaterialCalendarView;
import com.zaldator.m18leaveessp.activity.LeaveEnquiryActivity;
import com.zaldator.stubs.server.ServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** My leave enquiry from the menu: the calendar, a day's records, and what a record allows. */
@RunWith(RobolectricTestRunner.class)
public class LeaveEnquiryTest {
  private ServerStub server;
  /**
   * Reassigned by confirm() and by the follow() call after a cancellation, so calendar(), shown()
   * and the tests read the current screen.
   */
  private LeaveEnquiryActivity activity;
  /**
   * Both days take today's year and month, so the tests depend on the seeded records falling in
   * the current month; they are the keys used to fetch the calendar's day views.
   */
  private final CalendarDay approved = day(10);
  private final CalendarDay waiting = day(20);

  /** The seeded leave: approved annual leave on the 10th and 11th, sick leave waiting on the 20th. */
  private static CalendarDay day(int dayOfMonth) {
    CalendarDay today = CalendarDay.n();
    return CalendarDay.b(today.getYear(), today.getMonth(), dayOfMonth);
  }

  @Before
  public void openEnquiry() {
    server = ServerStub.start();
    activity = openModule(server, "staff", "staff123", "Leave Enquiry", LeaveEnquiryActivity.class);
    // Setup returns only once the seeded waiting leave carries its Applied label, so no test
    // clicks a day before the calendar's records have loaded.
    idleUntil(() -> "Applied".equals(calendar().getDayView(waiting).getLabel()));
  }

  @After
  public void stopServer() {
    server.stop();
  }

  private MaterialCalendarView calendar() {
    return activity.findViewById(R.id.calendar_view);
  }

  private AlertDialog dialog() {
    // Polls for the newest dialog, so after a positive click the next call returns whatever dialog
    // replaced it once that one is showing.
    idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
    return (AlertDialog) ShadowDialog.getLatestDialog();
  }

  private View shown(int id) {
    // The view is looked up again on every poll because it may be inflated only after the click
    // that leads to it, and it is returned only once it is on screen.
    idleUntil(() -> activity.findViewById(id) != null && activity.findViewById(id).isShown());
    return activity.findViewById(id);
  }

  /** Confirms the record's action and then its outcome; the enquiry starts again from the menu's activity. */
  private void confirm(int button, int outcome) {
    shown(button).performClick();
    // The first positive click accepts the question that the action button raised.
    dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    String expected = activity.getString(outcome);
    // The confirmation and the outcome are both AlertDialogs, so the poll keeps reading the newest
    // one until its message equals the expected outcome text.
    idleUntil(() -> expected.equals(((TextView) dialog().findViewById(android.R.id.message)).getText().toString()));
    // Accepting the outcome finishes the activity, which the next line waits for before the
    // rebuild.
    dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idleUntil(activity::isFinishing);
    // Built without extras, the same way the menu opens the enquiry, so the calendar reloads from
    // the server.
    activity = Robolectric.buildActivity(LeaveEnquiryActivity.class).setup().get();
  }

  @Test
  public void waitingApplicationIsCalledBackAndThenDeletedEachThroughItsOwnPath() {
    calendar().getDayView(waiting).performClick();
    // The delete button is found through the root of the shown callback button, so both are read
    // in the same window; a waiting record offers callback only.
    assertEquals(View.GONE, shown(R.id.btn_callback).getRootView().findViewById(R.id.btn_delete).getVisibility());
    assertEquals("Approval Status", ((com.zaldator.m18base.custom.field.charTextField.CharTextFieldHorizontal)
        activity.findViewById(R.id.ctv_apv_status)).tvLabel.getText().toString());
    // Calling back keeps the record on the calendar, which is why the day is still labelled
    // Applied afterwards and can be opened again for deletion.
    confirm(R.id.btn_callback, R.string.m18leaveessp_message_callback_successful);

    idleUntil(() -> "Applied".equals(calendar().getDayView(waiting).getLabel()));
    calendar().getDayView(waiting).performClick();
    confirm(R.id.btn_delete, R.string.m18leaveessp_message_delete_successful);

    // The approved day's Leave label marks the reloaded calendar; only then is the deleted day's
    // missing label meaningful.
    idleUntil(() -> "Leave".equals(calendar().getDayView(approved).getLabel()));
    assertEquals(null, calendar().getDayView(waiting).getLabel());
  }

  @Test
  public void scheduleEntryOpensTheRecordsOfItsLeave() {
    // The extras stand for an entry opened from another module: a record code, id and start date
    // instead of a calendar click.
    android.os.Bundle fromSchedule = new android.os.Bundle();
    fromSchedule.putString("code", "LA00004"); // the staff member's sick leave, seeded fourth
    fromSchedule.putLong("id", 4);
    // %tF gives the year-month-day form that the startDate extra carries.
    fromSchedule.putString("startDate", String.format("%tF", waiting.e()));
    fromSchedule.putBoolean("fromOtherModule", true);
    activity = Robolectric.buildActivity(LeaveEnquiryActivity.class,
        new android.content.Intent().putExtras(fromSchedule)).setup().get();
    // The callback button appears without any day being clicked, so the record was opened straight
    // from the extras.
    assertEquals(View.VISIBLE, shown(R.id.btn_callback).getVisibility());
  }

  @Test
  public void approvedDayIsCancelledAndTheCancellationShowsAmongTheDaysRecords() {
    assertEquals("Leave", calendar().getDayView(approved).getLabel());
    calendar().getDayView(approved).performClick();
    shown(R.id.btn_cancel);
    // An approved record offers cancellation but not callback.
    assertEquals(View.GONE, activity.findViewById(R.id.btn_callback).getVisibility());
    activity.findViewById(R.id.btn_cancel).performClick();
    // The cancellation footer lists the record's days, here the 10th and 11th, and the test waits
    // for both rows.
    RecyclerView days = (RecyclerView) shown(R.id.rv_cancel_footer);
    idleUntil(() -> days.getChildCount() == 2);
    // Only the first day is picked, so the cancellation covers part of the leave and the
    // application stays on the calendar.
    days.getChildAt(0).performClick();
    activity.findViewById(R.id.btn_cancel_leave).performClick();
    // The message is matched only by its ending, so its wording before "submitted" may vary.
    idleUntil(() -> String.valueOf(((TextView) dialog().findViewById(android.R.id.message)).getText()).endsWith("submitted"));
    dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // Accepting the message starts a new enquiry activity, which follow() returns and which
    // replaces the field.
    activity = follow(activity, LeaveEnquiryActivity.class);

    idleUntil(() -> "Leave".equals(calendar().getDayView(approved).getLabel()));
    calendar().getDayView(approved).performClick();
    // The right arrow only appears when the day holds more than one record, here the cancellation
    // and the application.
    shown(R.id.iv_right);
    assertEquals(activity.getString(R.string.m18leaveessp_leave_cancellation),
        ((TextView) activity.findViewById(R.id.tv_order_type)).getText().toString());
    activity.findViewById(R.id.iv_right).performClick();
    assertEquals(activity.getString(R.string.m18leaveessp_leave_application),
        ((TextView) activity.findViewById(R.id.tv_order_type)).getText().toString());
    // At the last record the arrow is made invisible rather than gone, so the layout keeps its
    // place.
    assertEquals(View.INVISIBLE, activity.findViewById(R.id.iv_right).getVisibility());
  }
}
