/*
 * Robolectric tests of the roster screen at a wide screen size, apart from one test at a narrow
 * width. Before each test a fresh ServerStub is started, the Roster module is opened, the
 * Operations work group is picked and confirmed, and the test waits for two employee rows with
 * their days laid out. leaveDay is the first weekday from today. days, cell and chip find a row's
 * days list, the laid-out cell whose title is a date, and a chip's text, which is "" when the chip
 * is hidden. openDay and backOnGrid wait for the day editor or the grid and then for loading to
 * end. The tests cover names and leave, scroll alignment, rest and cleared days, part-day leave, a
 * kept selection and display options.
 */
package com.zaldator.m18roster;

import static com.zaldator.AppTestSupport.openModule;
import static com.zaldator.AppTestSupport.idleUntil;
import static com.zaldator.m18attessp.AttTestSupport.loaded;
import static com.zaldator.m18attessp.AttTestSupport.lookupDialog;
import static com.zaldator.m18attessp.AttTestSupport.pick;
import static com.zaldator.m18attessp.AttTestSupport.workingDay;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldator.m18base.custom.field.comboField.ComboFieldHorizontal;
import com.zaldator.m18base.custom.field.lookupField.LookupFieldHorizontal;
import com.zaldator.m18mobile.DateFormatter;
import com.zaldator.m18mobile.ListItemBean;
import com.zaldator.m18roster.activity.RosterActivity;
import com.zaldator.m18roster.adapter.RosterArrangeDateAdapter;
import com.zaldator.m18roster.fragment.RosterArrangeDetailFragment;
import com.zaldator.m18roster.fragment.RosterDisplayOptionFragment;
import com.zaldator.stubs.server.ServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;

/** The roster from the menu: a work group's employees by day, a day edited, cleared, a leave applied and opened. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1300dp-h1600dp")
public class RosterTest {
  private ServerStub server;
  private RosterActivity activity;
  /** The staff member's seeded approved leave: the first working day from today. */
  private String leaveDay;

  @Before
  public void openRoster() {
    server = ServerStub.start();
    activity = openModule(server, "admin", "admin123", "Roster", RosterActivity.class);
    ((LookupFieldHorizontal) activity.findViewById(R.id.roster_work_group)).tvContent.performClick();
    pick(lookupDialog(), "Operations");
    // The add icon showing is the sign that the work group has been applied.
    idleUntil(() -> activity.findViewById(R.id.iv_add).getVisibility() == View.VISIBLE);
    loaded();
    activity.findViewById(R.id.btn_confirm).performClick();
    // Two employee rows, and the first row's days already laid out.
    idleUntil(() -> grid().getChildCount() == 2 && days(0).getChildCount() > 0);
    Calendar day = Calendar.getInstance();
    // Saturdays and Sundays are skipped; on a Saturday the day moves 2 days ahead, to Monday.
    while (day.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || day.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
      day.add(Calendar.DAY_OF_MONTH, 1);
    }
    // Written as yyyy-MM-dd, the form the cells use as titles.
    leaveDay = DateFormatter.formatCalendar(day, "yyyy-MM-dd");
  }

  @After
  public void stopServer() {
    server.stop();
  }

  private RecyclerView grid() {
    return activity.findViewById(R.id.roster_arrange);
  }

  private RecyclerView days(int row) {
    // The row is a laid-out child, not an adapter position, so both rows must be on screen.
    return grid().getChildAt(row).findViewById(R.id.rv_days);
  }

  /** The shown cell of that employee row and date. */
  private View cell(int row, String date) {
    RecyclerView days = days(row);
    for (int i = 0; i < days.getChildCount(); i++) {
      // The child's adapter position gives its item, whose title is the date; only laid-out cells
      // are searched, so a date scrolled out of view fails.
      ListItemBean item = ((RosterArrangeDateAdapter) days.getAdapter()).getItem(days.getChildAdapterPosition(days.getChildAt(i)));
      if (date.equals(item.getTitle())) return days.getChildAt(i);
    }
    throw new AssertionError("no cell " + date);
  }

  private static String chip(View cell, int id) {
    TextView chip = cell.findViewById(id);
    // A hidden chip reads as "", so a check for empty does not see old text.
    return chip.getVisibility() == View.VISIBLE ? chip.getText().toString() : "";
  }

  @Test
  public void gridShowsTheGroupsEmployeesShiftsAndLeave() {
    assertEquals("Administrator", ((TextView) grid().getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
    assertEquals("Staff Member", ((TextView) grid().getChildAt(1).findViewById(R.id.tv_name)).getText().toString());
    View cell = cell(1, leaveDay);
    // The leave shows on the second row, the Staff Member's.
    assertEquals("AL", chip(cell, R.id.holiday));
    // the approved leave opens read only, with its number and status
    cell.findViewById(R.id.holiday).performClick();
    // Waits until the opened leave shows its number.
    idleUntil(() -> activity.findViewById(R.id.tv_label) != null
        && "RL00001".equals(((TextView) activity.findViewById(R.id.tv_label)).getText().toString()));
    assertEquals("Approved", ((TextView) activity.findViewById(R.id.tv_status)).getText().toString());
  }

  @Test
  @Config(qualifiers = "w360dp-h1600dp")
  public void aRowBoundAfterTheDatesScrolledLinesUpWithThem() {
    RecyclerView dates = activity.findViewById(R.id.date);
    // Scrolled 300 pixels at the narrow width, so the offset is not zero.
    dates.scrollBy(300, 0);
    int offset = dates.computeHorizontalScrollOffset();
    RecyclerView.Adapter<?> rows = grid().getAdapter();
    // Removing and setting the adapter again makes every row go through convert anew.
    grid().setAdapter(null); // the rows are made anew
    grid().setAdapter(rows);
    idleUntil(() -> grid().getChildCount() == 2 && days(1).getChildCount() > 0);
    // 50 ms lets the posted scroll run after the new days are laid out.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    // The rebound row has the same offset as the date header.
    assertEquals(offset, days(1).computeHorizontalScrollOffset());
  }

  /** The editor of that day of the first employee, its shift loaded. */
  private RosterArrangeDetailFragment openDay(String date) {
    // Tapping the shift chip opens the editor for that day.
    cell(0, date).findViewById(R.id.shift).performClick();
    RosterArrangeDetailFragment[] editor = new RosterArrangeDetailFragment[1];
    idleUntil(() -> (editor[0] = (RosterArrangeDetailFragment) activity.getSupportFragmentManager()
        .findFragmentByTag(RosterArrangeDetailFragment.class.getName())) != null && editor[0].isVisible());
    loaded();
    return editor[0];
  }

  /** Back on the grid, reloaded. */
  private void backOnGrid() {
    idleUntil(() -> grid().isShown());
    loaded();
  }

  @Test
  public void aDayMadeARestDayIsReadBackAndAClearedDayIsEmpty() {
    // The working day comes from workingDay with today's day of the month.
    String date = DateFormatter.formatDay(workingDay(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)), "yyyy-MM-dd");
    String shift = chip(cell(0, date), R.id.shift);
    RosterArrangeDetailFragment editor = openDay(date);
    editor.restDay.performClick();
    editor.btnConfirm.performClick();
    backOnGrid();
    // The rest day shows in the holiday chip, while the shift chip keeps its earlier text.
    idleUntil(() -> "Rest Day".equals(chip(cell(0, date), R.id.holiday)));
    assertEquals(shift, chip(cell(0, date), R.id.shift));
    // Clearing the day empties both its shift and its holiday chips.
    openDay(date).iv_clear.performClick();
    backOnGrid();
    idleUntil(() -> chip(cell(0, date), R.id.shift).isEmpty() && chip(cell(0, date), R.id.holiday).isEmpty());
  }

  @Test
  public void leaveOfSpecifiedTimesCountsItsShareOfTheDay() {
    String date = DateFormatter.formatDay(workingDay(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)), "yyyy-MM-dd");
    RosterArrangeDetailFragment editor = openDay(date);
    editor.roster_leave_type.tvContent.performClick();
    // A confirm dialog comes before the leave type lookup and is accepted.
    AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
    confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    pick(lookupDialog(), "Annual Leave");
    ComboFieldHorizontal period = editor.leave;
    idleUntil(() -> period.isShown());
    loaded();
    period.tvContent.performClick();
    pick(lookupDialog(), "Specify Time");
    TextView total = editor.totalDays;
    // Specify Time starts with a total of one whole day.
    idleUntil(() -> "1.0".equals(total.getText().toString()));
    // the times start as the employee's shift of today: 09:00 to 18:00, or 14:00 to 23:00 on
    // every other day; what the time picker hands on once 13:30 or 18:30 is picked
    editor.dpStartDate.onDateSelectListener.onDateSelected("18:00".equals(editor.dpEndDate.getValue()) ? "13:30" : "18:30");
    // 4.5 of a day whose shifts make 9 hours
    assertEquals("0.5", total.getText().toString());
    editor.btnConfirm.performClick();
    backOnGrid();
    // The leave may show in either the holiday chip or the leave chip.
    idleUntil(() -> chip(cell(0, date), R.id.holiday).equals("AL") || chip(cell(0, date), R.id.leave).equals("AL"));
  }

  @Test
  public void aPickedDayStaysPickedWhenTheGridIsRedrawn() {
    String date = DateFormatter.formatDay(workingDay(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)), "yyyy-MM-dd");
    TextView finish = activity.findViewById(R.id.finish_selection);
    // Pressing it starts multiple selection, and one picked cell turns the label into the button
    // text plus "(1)".
    finish.performClick();
    cell(0, date).findViewById(R.id.empty).performClick();
    assertEquals(activity.getString(R.string.m18roster_button_multiple_finish_selection) + "(1)", finish.getText().toString());
    // The grid is redrawn, and the picked cell must still have its highlight.
    grid().getAdapter().notifyDataSetChanged();
    shadowOf(Looper.getMainLooper()).idle();
    View empty = cell(0, date).findViewById(R.id.empty);
    assertEquals(Color.parseColor("#EDEDB1"), ((ColorDrawable) empty.getBackground()).getColor());
    empty.performClick();
    // Tapping the cell again removes it, and the label loses its count.
    assertEquals(activity.getString(R.string.m18roster_button_multiple_finish), finish.getText().toString());
  }

  @Test
  public void displayOptionsTakeTheTotalsOffTheGrid() {
    RecyclerView header = activity.findViewById(R.id.date);
    // Before the options change, the first header cell is the rest day total.
    assertEquals(activity.getString(R.string.m18roster_display_rd), ((TextView) header.getChildAt(0)).getText().toString());
    activity.findViewById(R.id.iv_add).performClick();
    RosterDisplayOptionFragment[] options = new RosterDisplayOptionFragment[1];
    idleUntil(() -> (options[0] = (RosterDisplayOptionFragment) activity.getSupportFragmentManager()
        .findFragmentByTag(RosterDisplayOptionFragment.class.getName())) != null && options[0].isVisible());
    View view = options[0].requireView();
    // Each of the three boxes is tapped once to take its total off.
    for (int id : new int[] {R.id.cb_rest_day, R.id.cb_holiday, R.id.cb_leave}) view.findViewById(id).performClick();
    view.findViewById(R.id.btn_confirm).performClick();
    backOnGrid();
    String start = DateFormatter.formatCalendar(Calendar.getInstance(), "yyyy-MM-dd");
    // With the totals gone, the header starts at today's date, and so does the first row's first
    // cell.
    idleUntil(() -> start.equals(((TextView) header.getChildAt(0)).getText().toString()));
    assertEquals(start, ((RosterArrangeDateAdapter) days(0).getAdapter()).getItem(0).getTitle());
  }
}
