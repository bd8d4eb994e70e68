/*
 * Drives the attendance screens against the stub server: the staff member's own calendar, where
 * picking a day lists that day's results per regula, and the manager's screen, where employees are
 * picked first. Each test opens its screen into the shared activity field, and the calendar,
 * result list and row text helpers all read from it, so a test must open the screen before calling
 * them. The tall screen qualifier gives the result list room to lay out every row the tests read.
 */
package com.zaldator.m18leaveessp;

import static com.zaldator.AppTestSupport.openModule;
import static com.zaldator.AppTestSupport.idleUntil;
import static com.zaldator.m18attessp.AttTestSupport.loaded;
import static com.zaldator.m18attessp.AttTestSupport.lookupDialog;
import static com.zaldator.m18attessp.AttTestSupport.pick;
import static com.zaldator.m18attessp.AttTestSupport.workingDay;
import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.asiabasehk.mcalendarview.CalendarDay;
import com.asiabasehk.mcalendarview.DayView;
import com.asiabasehk.mcalendarview.MaterialCalendarView;
import com.zaldator.m18leaveessp.activity.AttendanceActivity;
import com.zaldator.m18leaveessp.activity.ManAttendanceActivity;
import com.zaldator.stubs.server.ServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Attendance results from the menu: mine, and the manager's of the employees picked. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class AttendanceTest {
  private ServerStub server;
  /**
   * Set by each test when it opens its screen; the helpers below return null views until then.
   */
  private android.app.Activity activity;

  @Before
  public void startServer() {
    server = ServerStub.start();
  }

  @After
  public void stopServer() {
    server.stop();
  }

  private MaterialCalendarView calendar() {
    return activity.findViewById(R.id.calendar_view);
  }

  private RecyclerView results() {
    return activity.findViewById(R.id.rv_result);
  }

  /**
   * getChildAt indexes the laid-out child views of the list, not adapter positions, so only rows
   * on screen can be read.
   */
  private String text(int row, int id) {
    return ((TextView) results().getChildAt(row).findViewById(id)).getText().toString();
  }

  /** Waits until the day is painted in its shift's colour, then picks it. */
  private void pickDay(CalendarDay day) {
    // A day becomes clickable for results only after the server's schedule paints its background a
    // solid non-transparent colour; clicking earlier would query before the day's shift is known.
    DayView view = calendar().getDayView(day);
    idleUntil(() -> view.getBackground() instanceof ColorDrawable
        && ((ColorDrawable) view.getBackground()).getColor() != Color.TRANSPARENT);
    loaded();
    view.performClick();
  }

  @Test
  public void myResultsOfADayShowItsShiftAndEachRegula() {
    activity = openModule(server, "staff", "staff123", "My Attendance", AttendanceActivity.class);
    CalendarDay day = workingDay(2);
    pickDay(day);
    // the staff member (employee 102) works the day shift on even days, the evening shift on odd ones
    String shift = day.getDay() % 2 == 0 ? "Day Shift(D1)" : "Evening Shift(N1)";
    // Two rows come back, one per regula: STD first, then FLEX.
    idleUntil(() -> results().getChildCount() == 2);
    assertEquals(shift, text(0, R.id.regula_type));
    assertEquals("STD", text(0, R.id.regula_code));
    assertEquals("FLEX", text(1, R.id.regula_code));
    // Days divisible by 3 are on time; otherwise lateness is the remainder times 5 minutes, so day
    // 8 gives 8 % 3 = 2 and "Late 10 min".
    assertEquals(day.getDay() % 3 == 0 ? "Normal" : "Late " + day.getDay() % 3 * 5 + " min", text(0, R.id.different));
  }

  @Test
  public void pickedRegulaLimitsTheResults() {
    activity = openModule(server, "staff", "staff123", "My Attendance", AttendanceActivity.class);
    loaded();
    // Choosing a regula in the lookup dialog and confirming filters the later day query, so only
    // the FLEX row is left.
    activity.findViewById(R.id.tv_regula).performClick();
    AlertDialog dialog = lookupDialog();
    pick(dialog, "Flexible Regula");
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    pickDay(workingDay(2));
    idleUntil(() -> results().getChildCount() == 1);
    assertEquals("FLEX", text(0, R.id.regula_code));
  }

  @Test
  public void managerSeesThePickedEmployeesResults() {
    activity = openModule(server, "admin", "admin123", "Attendance Results", ManAttendanceActivity.class);
    loaded();
    activity.findViewById(R.id.tv_employee).performClick();
    AlertDialog dialog = lookupDialog();
    pick(dialog, "Staff Member");
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    TextView employees = activity.findViewById(R.id.tv_employee);
    // Waiting for the field to show the chosen name makes sure the pick is applied before the day
    // is queried.
    idleUntil(() -> "Staff Member".equals(employees.getText().toString()));
    pickDay(workingDay(2));
    idleUntil(() -> results().getChildCount() == 2);
    // Manager rows name the employee as name followed by user code in brackets.
    assertEquals("Staff Member(staff)", text(0, R.id.emp));
  }
}
