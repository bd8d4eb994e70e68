/*
 * Robolectric tests of the schedule module, also used as a helper by ScheduleEventTest through its
 * package-private methods. open starts a ServerStub, logs in, and scrolls through the home menu to
 * click the Schedule entry. It then checks that the intent resolves to ScheduleActivity and builds
 * that activity. shown, calendarLoaded and day wait on that activity's fragments, so every one of
 * them needs open to have run first. Each test relies on the server and activity fields that open
 * leaves behind, and stopServer ends the server after each test.
 */
package com.zaldator.m18schedule;

import static com.zaldator.AppTestSupport.follow;
import static com.zaldator.AppTestSupport.idleUntil;
import static com.zaldator.AppTestSupport.logInToHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.asiabasehk.mcalendarview.CalendarDay;
import com.asiabasehk.mcalendarview.MaterialCalendarView;
import com.zaldator.m18core.activity.HomeActivity;
import com.zaldator.m18mobile.ScanResultEvent;
import com.zaldator.m18schedule.activity.ScheduleActivity;
import com.zaldator.m18schedule.fragment.ScheduleCalendarFragment;
import com.zaldator.m18schedule.fragment.ScheduleDetailFragment;
import com.zaldator.m18schedule.fragment.ScheduleEventFragment;
import com.zaldator.stubs.server.ServerStub;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The schedule from the menu: the month of my events, a day's events, the event form. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {
  /**
   * Set by open; every helper and test talks to this server until stopServer.
   */
  ServerStub server;
  ScheduleActivity activity;

  /**
   * This class's own tests run as the staff user, while other classes call open(String, String)
   * directly to choose their user.
   */
  @Before
  public void open() {
    open("staff", "staff123");
  }

  /** Logs in and opens the schedule from the home menu. */
  void open(String loginCode, String password) {
    server = ServerStub.start();
    HomeActivity home = logInToHome(server, loginCode, password);
    RecyclerView menu = home.findViewById(com.zaldator.m18core.R.id.rv_module);
    idleUntil(() -> menu.getChildCount() > 0);
    // Each menu position is scrolled into view and the looper idled so its view holder exists,
    // since findViewHolderForAdapterPosition returns null for rows that are not laid out.
    for (int i = 0; i < menu.getAdapter().getItemCount(); i++) {
      menu.scrollToPosition(i); // the menu is longer than the screen
      shadowOf(android.os.Looper.getMainLooper()).idle();
      View item = menu.findViewHolderForAdapterPosition(i).itemView;
      // A click only records the intent on the shadow; the activity is built by hand below.
      if ("Schedule".equals(((TextView) item.findViewById(com.zaldator.m18core.R.id.tv_name)).getText().toString())) item.performClick();
    }
    // The recorded intent is resolved through the package manager so the test fails unless the
    // menu entry leads to ScheduleActivity, and the resolved class name is set on the intent
    // before the activity is built from it.
    Intent intent = shadowOf(home).getNextStartedActivity();
    ResolveInfo target = home.getPackageManager().resolveActivity(intent, 0);
    assertEquals(ScheduleActivity.class.getName(), target.activityInfo.name);
    activity = Robolectric.buildActivity(ScheduleActivity.class, intent.setClassName(home, target.activityInfo.name)).setup().get();
  }

  @After
  public void stopServer() {
    server.stop();
  }

  <T extends Fragment> T shown(Class<T> type) {
    // A one-slot array lets the lambda hand back what it finds, because locals captured by a
    // lambda must be effectively final.
    Object[] found = new Object[1];
    idleUntil(() -> {
      for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
        // A fragment counts only when it is not hidden and has a view; when several match, the
        // last in the manager's list is taken.
        if (type.isInstance(f) && !f.isHidden() && f.getView() != null) found[0] = f;
      }
      return found[0] != null;
    });
    return type.cast(found[0]);
  }

  /**
   * Only laid-out children are read, so rows scrolled off screen are missing, and children without
   * that id are skipped.
   */
  static List<String> texts(RecyclerView list, int id) {
    List<String> texts = new ArrayList<>();
    for (int i = 0; i < list.getChildCount(); i++) {
      TextView text = list.getChildAt(i).findViewById(id);
      if (text != null) texts.add(text.getText().toString());
    }
    return texts;
  }

  ScheduleCalendarFragment calendarLoaded() {
    ScheduleCalendarFragment calendar = shown(ScheduleCalendarFragment.class);
    // Loaded means today is marked and the pull-to-refresh has stopped, so both the month's data
    // and its redraw are done.
    idleUntil(() -> calendar.presenter.hasEvent(CalendarDay.n()) && !calendar.srlRefresh.isRefreshing());
    return calendar;
  }

  @Test
  public void myMonthMarksTheDaysOfMyEventsAndADayListsThem() {
    ScheduleCalendarFragment calendar = calendarLoaded();
    assertEquals("My Schedule", calendar.tvTitle.getText().toString());
    // 86400000 milliseconds ahead is tomorrow, which must also carry an event.
    assertTrue(calendar.presenter.hasEvent(CalendarDay.d(new java.util.Date(System.currentTimeMillis() + 86400000L))));
    calendar.mcvCalendar.getDayView(CalendarDay.n()).performClick();
    ScheduleDetailFragment detail = shown(ScheduleDetailFragment.class);
    idleUntil(() -> detail.rvSchedule.getChildCount() > 0);
    assertEquals(List.of("Team meeting"), texts(detail.rvSchedule, R.id.tv_desc));
  }

  @Test
  public void aNewEventOfTheChosenTypeIsSavedAndShownOnItsDay() {
    ScheduleCalendarFragment calendar = calendarLoaded();
    calendar.ivAdd.performClick();
    ScheduleEventFragment editor = shown(ScheduleEventFragment.class);
    RecyclerView fields = editor.requireView().findViewById(R.id.rv_fields);
    idleUntil(() -> fields.getChildCount() > 0 && !ShadowDialog.getShownDialogs().isEmpty() || fields.getChildCount() > 0);
    // The type lookup is opened through the presenter, not by a click, and its list dialog is
    // awaited before a row is chosen.
    editor.presenter.openFooterLookup(editor.presenter.findFooter("schevent.schEventTypeId"));
    idleUntil(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog
        && ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null);
    android.widget.ListView types = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    // Row 1 of the type list is chosen; the color footer changing to that type's color shows the
    // choice was applied before saving.
    types.performItemClick(types.getChildAt(1), 1, 1);
    idleUntil(() -> "#43A047".equals(editor.presenter.findFooter("schevent.color").getValue()));
    editor.requireView().findViewById(R.id.btn_save).performClick();
    ScheduleCalendarFragment back = shown(ScheduleCalendarFragment.class);
    back.mcvCalendar.getDayView(CalendarDay.n()).performClick();
    ScheduleDetailFragment detail = shown(ScheduleDetailFragment.class);
    // Today then lists two events: the one already there and the newly saved one.
    idleUntil(() -> detail.rvSchedule.getChildCount() == 2);
    assertTrue(texts(detail.rvSchedule, R.id.tv_type).contains("Training"));
  }

  @Test
  public void aScannedCodeThatNoEventTypeHoldsLeavesTheTypeListEmpty() {
    ScheduleCalendarFragment calendar = calendarLoaded();
    // A scan result is posted on the default EventBus, tagged with the calendar's layout id, as if
    // the scanner had read XYZ; the event-type dialog reacts to it.
    EventBus.getDefault().post(new ScanResultEvent("XYZ", calendar.getLayoutId()));
    RecyclerView types = ShadowDialog.getLatestDialog().findViewById(R.id.rv_schedule_type);
    // The adapter reports one item while its data is empty, so that item is not a type, and the
    // data size is what the test checks.
    idleUntil(() -> types.getAdapter().getItemCount() == 1);
    assertEquals(0, ((com.zaldator.m18schedule.adapter.ScheduleEventTypeAdapter) types.getAdapter()).getData().size());
  }

  ScheduleDetailFragment day(ScheduleCalendarFragment calendar, int daysFromToday) {
    // Whole days of milliseconds are added to now, so 0 is today, 1 tomorrow and 3 three days on.
    calendar.mcvCalendar.getDayView(CalendarDay.d(new java.util.Date(System.currentTimeMillis() + daysFromToday * 86400000L))).performClick();
    ScheduleDetailFragment detail = shown(ScheduleDetailFragment.class);
    // Waits only for the refresh to end; callers then wait for the rows they expect.
    idleUntil(() -> !detail.srlRefresh.isRefreshing());
    return detail;
  }

  @Test
  public void aLeaveEventOpensTheLeaveEnquiry() {
    ScheduleDetailFragment detail = day(calendarLoaded(), 3);
    idleUntil(() -> detail.rvSchedule.getChildCount() == 1);
    detail.rvSchedule.getChildAt(0).performClick();
    // A leave event opens another module's activity; follow moves to it so its intent can be
    // checked.
    Intent leave = follow(activity, com.zaldator.m18leaveessp.activity.LeaveEnquiryActivity.class).getIntent();
    assertTrue(leave.getBooleanExtra("fromOtherModule", false));
    // startDate must begin with the ISO date three days from today, the day that was clicked, so
    // for example today plus 3 formatted as yyyy-MM-dd.
    assertTrue(leave.getStringExtra("startDate").startsWith(java.time.LocalDate.now().plusDays(3).toString()));
  }
}
