/*
 * Runs the leave application form end to end against the stub server, logged in as the staff
 * member: picking a leave type, tapping calendar days or editing the header range and day lines,
 * submitting, the rich-text reason editor and attachments. Every test starts with the form already
 * opened by openForm; onTop reaches the editors, shown as fragments over the form. The day count
 * label (label_value) is how most tests see what the form has worked out. Submissions change the
 * stub's state, which the second opening of the form then reads back.
 */
package com.zaldator.m18leaveessp;

import static com.zaldator.AppTestSupport.follow;
import static com.zaldator.AppTestSupport.idleUntil;
import static com.zaldator.AppTestSupport.openModule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.asiabasehk.mcalendarview.CalendarDay;
import com.asiabasehk.mcalendarview.MaterialCalendarView;
import com.zaldator.m18base.custom.field.htmlField.HtmlField;
import com.zaldator.m18base.custom.field.lookupField.LookupFieldHorizontal;
import com.zaldator.m18base.custom.richEditor.RichEditorActivity;
import com.zaldator.m18leaveessp.activity.LeaveAppActivity;
import com.zaldator.stubs.server.ServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The leave application form, from the menu to the server stand-in and back. */
@RunWith(RobolectricTestRunner.class)
public class LeaveAppTest {
  private ServerStub server;
  private LeaveAppActivity activity;

  @Before
  public void openForm() {
    server = ServerStub.start();
    activity = openModule(server, "staff", "staff123", "Leave Application", LeaveAppActivity.class);
    // The form counts as ready once it shows either its label text or a day view in the calendar.
    idleUntil(() -> label(R.id.label).length() > 0 || calendar().getDayView(CalendarDay.n()) != null);
  }

  @After
  public void stopServer() {
    server.stop();
  }

  private MaterialCalendarView calendar() {
    return activity.findViewById(R.id.calendar_view);
  }

  private LookupFieldHorizontal lookup() {
    return activity.findViewById(R.id.lookup_leave_type);
  }

  private String label(int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  private AlertDialog dialog() {
    // Polls until the newest dialog is an AlertDialog that is showing, so a dialog still being
    // built or already closed is not returned.
    idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
    return (AlertDialog) ShadowDialog.getLatestDialog();
  }

  private void pickLeaveType(String name) {
    lookup().tvContent.performClick();
    idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
        && ((AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null);
    AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
    for (int i = 0; i < picker.getListView().getCount(); i++) {
      // Items are compared to the name as strings; with no match nothing is clicked and the waits
      // below can never be met.
      if (name.equals(picker.getListView().getItemAtPosition(i))) {
        picker.getListView().performItemClick(null, i, i);
      }
    }
    idleUntil(() -> !picker.isShowing());
    // Waiting for the lookup's value, not only for the dialog to close, keeps later steps from
    // running before the choice is applied.
    idleUntil(() -> lookup().getValue().equals(name));
  }

  /** The next month's first weekdays that are no public holiday, shown on the calendar. */
  private List<CalendarDay> nextMonthWorkdays(int count) {
    ((ViewGroup) calendar().getChildAt(0)).getChildAt(2).performClick();
    // Starts from the date the calendar shows after moving to the next month.
    Calendar day = calendar().getCurrentDate().e();
    List<CalendarDay> days = new ArrayList<>();
    // The loop adds a day before the first check, so the starting date itself is never taken, and
    // it keeps going across a month end until count days are collected.
    for (day.add(Calendar.DAY_OF_MONTH, 1); days.size() < count; day.add(Calendar.DAY_OF_MONTH, 1)) {
      int weekday = day.get(Calendar.DAY_OF_WEEK);
      // Besides weekends, any first of a month is skipped.
      if (weekday != Calendar.SATURDAY && weekday != Calendar.SUNDAY && day.get(Calendar.DAY_OF_MONTH) != 1) {
        days.add(CalendarDay.c(day));
      }
    }
    return days;
  }

  private void tap(List<CalendarDay> days) {
    // A tap toggles a day, so tapping days already selected unselects them, as the
    // over-application test relies on.
    for (CalendarDay day : days) calendar().getDayView(day).performClick();
  }

  private void submit() {
    activity.findViewById(R.id.iv_save).performClick();
  }

  @Test
  public void applicationIsSubmittedAndItsDaysShowAsAppliedWhenTheFormOpensAgain() {
    pickLeaveType("Annual Leave");
    List<CalendarDay> days = nextMonthWorkdays(2);
    tap(days);
    // Two whole workdays count as "2".
    assertEquals("2", label(R.id.label_value));
    submit();
    AlertDialog saved = dialog();
    saved.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idleUntil(activity::isFinishing);

    // A fresh form built straight from its class reads the application just saved from the same
    // stub server.
    LeaveAppActivity again = org.robolectric.Robolectric.buildActivity(LeaveAppActivity.class).setup().get();
    MaterialCalendarView calendar = again.findViewById(R.id.calendar_view);
    // The calendar has to show the applied month before its day views carry labels.
    calendar.setCurrentDate(days.get(0));
    idleUntil(() -> "Applied".equals(calendar.getDayView(days.get(0)).getLabel()));
    assertEquals("Applied", calendar.getDayView(days.get(1)).getLabel());
  }

  @Test
  public void overApplicationIsBlockedButAnUnpaidSickLeaveIsSentAgainOnceConfirmed() {
    pickLeaveType("Annual Leave");
    // With 2 of the 14 annual days already taken, 12 remain, so applying for 13 is over the limit.
    List<CalendarDay> days = nextMonthWorkdays(13); // 2 of the 14 days are taken
    tap(days);
    submit();
    AlertDialog blocked = dialog();
    assertEquals(activity.getString(R.string.m18leaveessp_error_over_app_check), message(blocked));
    // The block offers only the positive button, so the user cannot push the application through.
    assertEquals(View.GONE, blocked.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
    blocked.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

    // Tapping all days but the first unselects them, leaving a single day for the sick leave
    // attempt.
    tap(days.subList(1, days.size()));
    pickLeaveType("Sick Leave");
    submit();
    AlertDialog asks = dialog();
    assertEquals(activity.getString(R.string.m18leaveessp_warn_hksl_con_check), message(asks));
    // Confirming the warning sends the application again, and the final dialog reports it as
    // submitted.
    asks.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idleUntil(() -> message(dialog()).endsWith("submitted"));
  }

  /** A view of the screen on top (the form's editors open over it). */
  private View onTop(int id) {
    List<androidx.fragment.app.Fragment> shown = activity.getSupportFragmentManager().getFragments();
    // The last fragment added is the editor on top; requireView throws if it has no view yet.
    return shown.get(shown.size() - 1).requireView().findViewById(id);
  }

  private void type(int id, String text) {
    ((EditText) onTop(id)).setText(text);
  }

  private static String day(Calendar calendar, int plusDays) {
    // The clone keeps the caller's calendar unchanged; %tF gives the yyyy-MM-dd form, so Monday
    // plus 4 is that week's Friday.
    Calendar day = (Calendar) calendar.clone();
    day.add(Calendar.DAY_OF_MONTH, plusDays);
    return String.format("%tF", day);
  }

  @Test
  public void headerRangeBecomesTheDaysAndAReversedOrTooLongRangeIsRefused() {
    pickLeaveType("Annual Leave");
    // Starting from the first workday of next month and moving forward to the first Monday, with a
    // day that is already Monday kept as it is.
    Calendar monday = nextMonthWorkdays(1).get(0).e();
    while (monday.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) monday.add(Calendar.DAY_OF_MONTH, 1);
    activity.findViewById(R.id.iv_edit).performClick();
    idleUntil(() -> activity.findViewById(R.id.et_date_from) != null);

    // From Friday to the Monday before it is a reversed range, refused with a toast while the
    // editor stays open.
    type(R.id.et_date_from, day(monday, 4));
    type(R.id.et_date_to, day(monday, 0));
    onTop(R.id.iv_save).performClick();
    assertEquals(activity.getString(R.string.m18leaveessp_app_date_from_must_be_earlier), ShadowToast.getTextOfLatestToast());

    type(R.id.et_date_from, day(monday, 0));
    // 3 * 366 = 1098 days runs past the allowed window, whose message starts "Dates must lie
    // between".
    type(R.id.et_date_to, day(monday, 3 * 366));
    onTop(R.id.iv_save).performClick();
    assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Dates must lie between"));

    type(R.id.et_date_from, day(monday, 0));
    type(R.id.et_date_to, day(monday, 6)); // Monday to Sunday: the weekend is excluded
    onTop(R.id.iv_save).performClick();
    // Monday to Sunday is seven days, but only the five weekdays become selected days.
    idleUntil(() -> "5".equals(label(R.id.label_value)));
    assertEquals(5, calendar().getSelectedDates().size());
  }

  @Test
  public void aDayLineTakenAsAMorningCountsHalf() {
    pickLeaveType("Annual Leave");
    List<CalendarDay> days = nextMonthWorkdays(2);
    tap(days);
    // A long click on a selected day opens its day line editor, where the morning option makes it
    // half a day.
    calendar().getDayView(days.get(0)).performLongClick();
    idleUntil(() -> activity.findViewById(R.id.rb_am) != null && activity.findViewById(R.id.rb_am).isShown());
    activity.findViewById(R.id.rb_am).performClick();
    assertEquals("0.5", ((TextView) onTop(R.id.tv_days)).getText().toString());
    onTop(R.id.iv_save).performClick();
    // One whole day plus one morning gives 1 + 0.5 = 1.5.
    idleUntil(() -> "1.5".equals(label(R.id.label_value)));
  }

  @Test
  public void aHalfDayLineIsKeptWhenTheLeaveTypeChanges() {
    // Reuses the half-day test as setup, so the form starts with 1.5 days.
    aDayLineTakenAsAMorningCountsHalf();
    pickLeaveType("Sick Leave");
    // Idling the main looper lets any recount started by the type change run before the label is
    // read.
    shadowOf(android.os.Looper.getMainLooper()).idle();
    assertEquals("1.5", label(R.id.label_value));
  }

  @Test
  public void reasonWrittenInTheRichEditorComesBackToTheForm() {
    activity.findViewById(R.id.hf_leave_reason).performClick();
    // follow hands back the rich editor activity that the field's click started.
    RichEditorActivity editor = follow(activity, RichEditorActivity.class);
    assertEquals(activity.getString(R.string.m18leaveessp_label_leave_reason),
        ((TextView) editor.findViewById(com.zaldator.m18base.R.id.tv_title)).getText().toString());
    editor.editor.setText("<p>Dentist</p>");
    // Leaving the editor by its back button returns the written HTML to the form's reason field.
    editor.findViewById(com.zaldator.m18base.R.id.iv_back).performClick();
    idleUntil(() -> ((HtmlField) activity.findViewById(R.id.hf_leave_reason)).getText().toString().contains("Dentist"));
  }

  /** A document of that name and size picked through the app's picker request. */
  private void attach(String name, int size) {
    Uri document = Uri.parse("content://documents/" + name);
    // The registered stream yields exactly size bytes, so the app sees a document of that size
    // under the URI.
    shadowOf(activity.getContentResolver()).registerInputStreamSupplier(document, () -> new java.io.ByteArrayInputStream(new byte[size]));
    activity.findViewById(R.id.iv_add_attach).performClick();
    // The add button's request is answered with the URI as if the user had picked it, feeding the
    // result back to the form.
    Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
    shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(document));
  }

  @Test
  public void attachmentWithinTheServersLimitsIsUploadedAndOneOverThemRefused() {
    // The media read permissions are granted first, so no permission prompt stands between the add
    // button and the picker.
    shadowOf(activity.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES",
        "android.permission.READ_MEDIA_AUDIO", "android.permission.READ_MEDIA_VIDEO");
    RecyclerView files = activity.findViewById(R.id.rv_file);
    attach("note.pdf", 2048);
    idleUntil(() -> files.getAdapter().getItemCount() == 1);
    // At 2048 bytes the exe is over its 1 KB limit, so it is refused with a toast naming it and
    // the list keeps one file.
    attach("setup.exe", 2048); // exe files may have 1 KB
    idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("setup.exe"));
    assertEquals(1, files.getAdapter().getItemCount());
  }

  private static String message(AlertDialog dialog) {
    return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
  }
}
