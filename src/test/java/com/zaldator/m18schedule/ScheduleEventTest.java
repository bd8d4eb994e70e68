/*
 * Robolectric tests that drive the schedule screens through a ScheduleTest helper, logging in as a
 * user, waiting for the calendar, then moving to a day list or the event editor by clicking views.
 * Loading is asynchronous, so each step polls with idleUntil until a view or presenter state
 * settles before acting or asserting. The edit and pick helpers hold the two waits the tests
 * share: opening an event editor from a day row and choosing rows in the latest list dialog. Each
 * test gets its own helper, and the helper's server is stopped after every test.
 */
package com.zaldator.m18schedule;

import static com.zaldator.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.asiabasehk.mcalendarview.CalendarDay;
import com.zaldator.m18base.custom.field.fileField.FileField;
import com.zaldator.m18mobile.ScheduleCalendarPresenter;
import com.zaldator.m18schedule.fragment.ScheduleCalendarFragment;
import com.zaldator.m18schedule.fragment.ScheduleDetailFragment;
import com.zaldator.m18schedule.fragment.ScheduleEventFragment;
import com.zaldator.m18schedule.model.ScheduleEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;
import java.util.List;

/** An event from the schedule menu: deleted, filled from a template, seen shared, its attachment downloaded. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleEventTest {
  private final ScheduleTest schedule = new ScheduleTest();

  @After
  public void stopServer() {
    schedule.stopServer();
  }

  /** The editor of that row of the day, once the event is loaded. */
  private ScheduleEventFragment edit(ScheduleDetailFragment detail, int row) {
    // Waits until at least row + 1 rows are laid out, because getChildAt returns null before then;
    // for row 0 one rendered row is enough.
    idleUntil(() -> detail.rvSchedule.getChildCount() > row);
    detail.rvSchedule.getChildAt(row).performClick();
    ScheduleEventFragment editor = schedule.shown(ScheduleEventFragment.class);
    TextView title = editor.requireView().findViewById(R.id.tv_title);
    // Returns only once the title text starts with EV, the sign used here that the event has
    // loaded, so callers never read a half-filled form.
    idleUntil(() -> title.getText().toString().startsWith("EV"));
    return editor;
  }

  /** Picks the rows of the list dialog that start with those texts. */
  private static AlertDialog pick(String... labels) {
    // The latest dialog may still be an earlier one, or its rows may not be laid out yet, so this
    // waits for a showing AlertDialog that has at least one list row.
    idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
        && ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getChildCount() > 0);
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    ListView list = dialog.getListView();
    // Each label clicks every laid-out row whose text starts with it, so one label can click
    // several rows, and a label that matches nothing is skipped without failing.
    for (String label : labels) {
      for (int i = 0; i < list.getChildCount(); i++) {
        // The row index is passed as both the position and the id.
        if (((TextView) list.getChildAt(i)).getText().toString().startsWith(label)) list.performItemClick(list.getChildAt(i), i, i);
      }
    }
    return dialog;
  }

  @Test
  public void aDeletedEventLeavesItsDayListAndItsEndDayOnTheCalendar() {
    schedule.open("staff", "staff123");
    ScheduleCalendarFragment calendar = schedule.calendarLoaded();
    ScheduleEventFragment editor = edit(schedule.day(calendar, 1), 0);
    editor.requireView().findViewById(R.id.btn_delete).performClick();
    ScheduleDetailFragment back = schedule.shown(ScheduleDetailFragment.class);
    // Waits for the refresh to finish and the day list to empty, so the deletion has reached the
    // server and been reloaded.
    idleUntil(() -> !back.srlRefresh.isRefreshing() && back.presenter.getEvents().isEmpty());
    ScheduleCalendarPresenter month = (ScheduleCalendarPresenter) calendar.presenter;
    // Flattens the events cached for every loaded month and waits until none is described as
    // Product training and the calendar has stopped refreshing.
    idleUntil(() -> month.myEventsByMonth.values().stream().flatMap(List::stream).map(ScheduleEvent::getDesc)
        .noneMatch("Product training"::equals) && !calendar.srlRefresh.isRefreshing());
    // 2 * 86400000 ms is two days ahead; the test name takes that day as the event's end day,
    // which should now have a transparent background.
    View endDay = calendar.mcvCalendar.getDayView(CalendarDay.d(new Date(System.currentTimeMillis() + 2 * 86400000L)));
    assertEquals(Color.TRANSPARENT, ((ColorDrawable) endDay.getBackground()).getColor());
  }

  @Test
  public void aPickedTemplateFillsTheForm() {
    schedule.open("staff", "staff123");
    schedule.calendarLoaded().ivAdd.performClick();
    ScheduleEventFragment editor = schedule.shown(ScheduleEventFragment.class);
    RecyclerView fields = editor.requireView().findViewById(R.id.rv_fields);
    idleUntil(() -> fields.getChildCount() > 0);
    editor.requireView().findViewById(R.id.btn_template).performClick();
    pick("TRAIN");
    // The template fills the form asynchronously, so this waits on the event type before reading
    // the other fields.
    idleUntil(() -> "Training".equals(editor.presenter.findFooter("schevent.schEventTypeId").getdDesc()));
    assertEquals(true, editor.presenter.findFooter("schevent.allDayEvent").getValue());
    assertEquals("#43A047", editor.presenter.findFooter("schevent.color").getValue());
    // LocalDate.toString gives an ISO date such as 2024-05-01, which is the form expected for the
    // start date.
    assertEquals(java.time.LocalDate.now().toString(), editor.presenter.findFooter("schevent.startDate").getdDesc());
    // With allDayEvent set to true, the start time footer is expected to be hidden.
    assertFalse(editor.presenter.visibleFooters().contains(editor.presenter.findFooter("schevent.startTime")));
  }

  @Test
  public void theSharedScheduleShowsTheChosenUsersEvents() {
    schedule.open("admin", "admin123");
    ScheduleCalendarFragment calendar = schedule.calendarLoaded();
    calendar.ivSwitch.performClick();
    assertEquals("Shared Schedule", calendar.tvTitle.getText().toString());
    calendar.tvUser.performClick();
    // Picking the row only selects the user; the positive button confirms the choice.
    pick("staff").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idleUntil(() -> calendar.tvUser.getText().toString().contains("Staff Member") && !calendar.srlRefresh.isRefreshing());
    ScheduleDetailFragment detail = schedule.day(calendar, 0);
    idleUntil(() -> detail.rvSchedule.getChildCount() > 0);
    assertEquals(List.of("Team meeting"), ScheduleTest.texts(detail.rvSchedule, R.id.tv_desc));
  }

  @Test
  public void theSharedScheduleMarksEachDayOfAnEventOfTheChosenTypeOnly() {
    schedule.open("admin", "admin123");
    ScheduleCalendarFragment calendar = schedule.calendarLoaded();
    // 86400000 ms is one day ahead, so this is tomorrow.
    CalendarDay trainingStarts = CalendarDay.d(new Date(System.currentTimeMillis() + 86400000L));
    calendar.ivSwitch.performClick();
    idleUntil(() -> !calendar.srlRefresh.isRefreshing());
    // With no type chosen, the shared view marks tomorrow.
    assertTrue(calendar.presenter.hasEvent(trainingStarts));
    // Switches back before choosing the type and then returns to the shared view, waiting out each
    // refresh.
    calendar.ivSwitch.performClick();
    idleUntil(() -> !calendar.srlRefresh.isRefreshing());
    calendar.presenter.selectEventType(1); // Meeting
    idleUntil(() -> !calendar.srlRefresh.isRefreshing());
    calendar.ivSwitch.performClick();
    // Waiting until today is marked shows that the filtered events have arrived, so the check on
    // tomorrow cannot pass too early.
    idleUntil(() -> calendar.presenter.hasEvent(CalendarDay.n()) && !calendar.srlRefresh.isRefreshing());
    assertFalse(calendar.presenter.hasEvent(trainingStarts));
  }

  @Test
  public void anEventsAttachmentIsDownloadedUnderItsName() throws Exception {
    schedule.open("staff", "staff123");
    ScheduleEventFragment editor = edit(schedule.day(schedule.calendarLoaded(), 1), 0);
    RecyclerView fields = editor.requireView().findViewById(R.id.rv_fields);
    FileField file = null;
    // Keeps the last laid-out field row that holds a file field; if there is none, file stays null
    // and the test fails at the click.
    for (int i = 0; i < fields.getChildCount(); i++) {
      if (fields.getChildAt(i).findViewById(com.zaldator.m18base.R.id.field_file) != null) {
        file = fields.getChildAt(i).findViewById(com.zaldator.m18base.R.id.field_file);
      }
    }
    file.tvContent.performClick();
    // The click starts the preview activity asynchronously; peek waits without taking it from the
    // queue, and the next line takes it.
    idleUntil(() -> shadowOf(schedule.activity).peekNextStartedActivity() != null);
    Intent preview = shadowOf(schedule.activity).getNextStartedActivity();
    assertEquals("Agenda.pdf", preview.getStringExtra("fileName"));
    // Reads the downloaded file and compares its bytes, decoded with the default charset, to the
    // expected PDF header line.
    assertEquals("%PDF-1.4\n", new String(Files.readAllBytes(((File) preview.getSerializableExtra("file")).toPath())));
  }
}
