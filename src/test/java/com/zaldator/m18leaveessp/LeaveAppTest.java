package com.zaldator.m18leaveessp;

import static com.zaldator.AppTestSupport.follow;
import static com.zaldator.AppTestSupport.idleUntil;
import static com.zaldator.AppTestSupport.logInToHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.asiabasehk.mcalendarview.CalendarDay;
import com.asiabasehk.mcalendarview.MaterialCalendarView;
import com.zaldator.m18core.activity.HomeActivity;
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
    HomeActivity home = logInToHome(server, "staff", "staff123");
    RecyclerView menu = home.findViewById(com.zaldator.m18core.R.id.rv_module);
    idleUntil(() -> menuItem(menu, "Leave Application") != null);
    menuItem(menu, "Leave Application").performClick();
    activity = follow(home, LeaveAppActivity.class);
    idleUntil(() -> label(R.id.label).length() > 0 || calendar().getDayView(CalendarDay.n()) != null);
  }

  @After
  public void stopServer() {
    server.stop();
  }

  private static View menuItem(RecyclerView menu, String name) {
    for (int i = 0; i < menu.getChildCount(); i++) {
      TextView text = menu.getChildAt(i).findViewById(com.zaldator.m18core.R.id.tv_name);
      if (name.equals(text.getText().toString())) return menu.getChildAt(i);
    }
    return null;
  }

  private MaterialCalendarView calendar() {
    return activity.findViewById(R.id.calendar_view);
  }

  private String label(int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  private AlertDialog dialog() {
    idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
    return (AlertDialog) ShadowDialog.getLatestDialog();
  }

  private void pickLeaveType(String name) {
    activity.findViewById(R.id.lookup_leave_type).performClick();
    AlertDialog picker = dialog();
    for (int i = 0; i < picker.getListView().getCount(); i++) {
      if (name.equals(picker.getListView().getItemAtPosition(i))) {
        picker.getListView().performItemClick(null, i, i);
      }
    }
    idleUntil(() -> !picker.isShowing());
    idleUntil(() -> activity.findViewById(R.id.lookup_leave_type).toString().length() > 0
        && ((com.zaldator.m18base.custom.field.lookupField.LookupFieldHorizontal) activity.findViewById(R.id.lookup_leave_type)).getValue().equals(name));
  }

  /** The next month's first weekdays that are no public holiday, shown on the calendar. */
  private List<CalendarDay> nextMonthWorkdays(int count) {
    ((ViewGroup) calendar().getChildAt(0)).getChildAt(2).performClick();
    Calendar day = calendar().getCurrentDate().e();
    List<CalendarDay> days = new ArrayList<>();
    for (day.add(Calendar.DAY_OF_MONTH, 1); days.size() < count; day.add(Calendar.DAY_OF_MONTH, 1)) {
      int weekday = day.get(Calendar.DAY_OF_WEEK);
      if (weekday != Calendar.SATURDAY && weekday != Calendar.SUNDAY && day.get(Calendar.DAY_OF_MONTH) != 1) {
        days.add(CalendarDay.c(day));
      }
    }
    return days;
  }

  private void tap(List<CalendarDay> days) {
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
    assertEquals("2", label(R.id.label_value));
    submit();
    AlertDialog saved = dialog();
    saved.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idleUntil(activity::isFinishing);

    LeaveAppActivity again = org.robolectric.Robolectric.buildActivity(LeaveAppActivity.class).setup().get();
    MaterialCalendarView calendar = again.findViewById(R.id.calendar_view);
    calendar.setCurrentDate(days.get(0));
    idleUntil(() -> "Applied".equals(calendar.getDayView(days.get(0)).getLabel()));
    assertEquals("Applied", calendar.getDayView(days.get(1)).getLabel());
  }

  @Test
  public void overApplicationIsBlockedButAnUnpaidSickLeaveIsSentAgainOnceConfirmed() {
    pickLeaveType("Annual Leave");
    tap(nextMonthWorkdays(13)); // 2 days are taken of the 14
    submit();
    AlertDialog blocked = dialog();
    assertEquals(activity.getString(R.string.m18leaveessp_error_over_app_check),
        ((TextView) blocked.findViewById(android.R.id.message)).getText().toString());
    assertEquals(null, blocked.getButton(DialogInterface.BUTTON_NEGATIVE).getText().length() > 0 ? "asks" : null);
    blocked.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    assertFalse(activity.isFinishing());

    pickLeaveType("Sick Leave");
    submit();
    AlertDialog asks = dialog();
    assertEquals(activity.getString(R.string.m18leaveessp_warn_hksl_con_check),
        ((TextView) asks.findViewById(android.R.id.message)).getText().toString());
    asks.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    AlertDialog saved = dialog();
    assertTrue(((TextView) saved.findViewById(android.R.id.message)).getText().toString().endsWith("submitted"));
  }
}
