/*
 * Exercises the leave balance screens against the stub server: the staff member's own balances and
 * their entitlements, and the manager's enquiry with its paged balance list, its search filters
 * and an application's detail. The tests share one activity field that openMyBalance or
 * openManagerEnquiry sets, and the list, search and back helpers all work on it. Searching shows
 * results over the filter screen, and back returns to it without clearing the filters, so later
 * searches in a test still apply earlier ones.
 */
package com.zaldator.m18leaveessp;

import static com.zaldator.AppTestSupport.openModule;
import static com.zaldator.AppTestSupport.idleUntil;
import static com.zaldator.m18attessp.AttTestSupport.loaded;
import static com.zaldator.m18attessp.AttTestSupport.lookupDialog;
import static com.zaldator.m18attessp.AttTestSupport.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import androidx.appcompat.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zaldator.m18base.base.m18.M18Activity;
import com.zaldator.m18leaveessp.activity.LeaveBalanceActivity;
import com.zaldator.m18leaveessp.activity.ManLeaveEnquiryActivity;
import com.zaldator.m18mobile.LeaveConfig;
import com.zaldator.stubs.server.ServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Balances from the menu (mine, the manager's staff's) and the manager's leave enquiry. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class LeaveBalanceTest {
  private ServerStub server;
  private Activity activity;

  @Before
  public void startServer() {
    server = ServerStub.start();
  }

  @After
  public void stopServer() {
    server.stop();
  }

  private RecyclerView list(int id) {
    // Lists can exist before they are shown, since results open over the filter screen, so this
    // waits for both.
    idleUntil(() -> activity.findViewById(id) != null && activity.findViewById(id).isShown());
    return activity.findViewById(id);
  }

  private static BaseQuickAdapter<?, ?> adapter(RecyclerView list) {
    return (BaseQuickAdapter<?, ?>) list.getAdapter();
  }

  private static String text(RecyclerView list, int row, int id) {
    // findViewHolderForAdapterPosition is null for rows not laid out, so reading such a row
    // throws.
    return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
  }

  /** The row whose view of that id reads so. */
  private static View row(RecyclerView list, int id, String value) {
    // Positions without a laid-out holder are skipped; if no row matches, the test fails with an
    // AssertionError naming the value.
    for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
      if (list.findViewHolderForAdapterPosition(i) != null && value.equals(text(list, i, id))) {
        return list.findViewHolderForAdapterPosition(i).itemView;
      }
    }
    throw new AssertionError("no row " + value);
  }

  private void openMyBalance() {
    activity = openModule(server, "staff", "staff123", "Leave Balance", LeaveBalanceActivity.class);
    // the as-at date and the balance columns come, each reloading the balances
    LeaveConfig config = ((M18Activity) activity).getConfig(LeaveConfig.class);
    // Rows are only complete once the config is initialized and has its as-at date, since each of
    // these reloads the balances.
    idleUntil(() -> config.isInitialized() && config.getAsAtDate() != null);
    // Five balance rows, one per entitlement type.
    idleUntil(() -> list(R.id.rv_balance).getAdapter() != null && list(R.id.rv_balance).getChildCount() == 5);
  }

  private void openManagerEnquiry() {
    activity = openModule(server, "admin", "admin123", "Staff Leave Enquiry", ManLeaveEnquiryActivity.class);
    EditText dateFrom = activity.findViewById(R.id.et_date_from);
    // The enquiry is ready once the date-from field is filled in.
    idleUntil(() -> dateFrom.getText().length() > 0);
  }

  private RecyclerView search() {
    activity.findViewById(R.id.btn_search).performClick();
    RecyclerView results = list(R.id.rv_result);
    // Done when there are results with rows laid out, or when the single child is the empty view
    // of an adapter with no data.
    idleUntil(() -> results.getAdapter().getItemCount() > 0 && results.getChildCount() > 0
        || results.getChildCount() == 1 && adapter(results).getData().isEmpty());
    return results;
  }

  private void back() {
    activity.onBackPressed();
    // Back leaves the results and returns to the filter screen with its search button.
    idleUntil(() -> activity.findViewById(R.id.btn_search).isShown());
  }

  @Test
  public void myBalanceIsEachEntitlementLessTheLeaveAppliedFor() {
    openMyBalance();
    RecyclerView balances = list(R.id.rv_balance);
    // the staff member: 2 days of annual leave approved, 1 of sick leave waiting for approval
    View annual = row(balances, R.id.tv_entitle_type, "Annual Leave Entitlement");
    // Annual leave is 14 days entitled, shown with a trailing slash.
    assertEquals("14/", ((TextView) annual.findViewById(R.id.tv_leave_ent)).getText().toString());
    // The balance after applications is 14 less the 2 approved days, so 12.
    assertEquals("12", ((TextView) annual.findViewById(R.id.tv_bal_app_days)).getText().toString());
    View sick = row(balances, R.id.tv_entitle_type, "Sick Leave Entitlement");
    assertEquals("35", ((TextView) sick.findViewById(R.id.tv_bal_app_days)).getText().toString());
    // the arrow opens the server's columns: unit, entitled, balance (clicked again if a reload rebuilt the row)
    RecyclerView[] columns = new RecyclerView[1];
    // Each poll finds the row again, because a reload may rebuild it, and clicks its arrow while
    // the columns are hidden.
    idleUntil(() -> {
      View row = row(balances, R.id.tv_entitle_type, "Annual Leave Entitlement");
      columns[0] = row.findViewById(R.id.rv_leave);
      if (!columns[0].isShown()) row.findViewById(R.id.iv_arrow).performClick();
      return columns[0].getChildCount() == 3;
    });
    // The third column holds the balance, 12.0, followed by an ideographic space (U+3000).
    assertEquals("12.0\u3000", ((TextView) columns[0].getChildAt(2).findViewById(R.id.leave_type_value)).getText().toString());
  }

  @Test
  public void chosenEntitlementTypesNarrowMyBalance() {
    openMyBalance();
    activity.findViewById(R.id.tv_entitlement).performClick();
    AlertDialog dialog = lookupDialog();
    pick(dialog, "Sick Leave Entitlement");
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    RecyclerView balances = list(R.id.rv_balance);
    idleUntil(() -> balances.getAdapter().getItemCount() == 1);
    // Only the chosen entitlement type is left, and the field shows its name.
    assertEquals("Sick Leave Entitlement", text(balances, 0, R.id.tv_entitle_type));
    assertEquals("Sick Leave Entitlement", ((TextView) activity.findViewById(R.id.tv_entitlement)).getText().toString());
  }

  @Test
  public void aBalanceOpensItsEntitlements() {
    openMyBalance();
    // Clicking a balance row opens the list of entitlements behind it.
    row(list(R.id.rv_balance), R.id.tv_entitle_type, "Annual Leave Entitlement").performClick();
    RecyclerView entitlements = list(R.id.rv_leave_ent);
    idleUntil(() -> entitlements.getChildCount() == 2);
    assertEquals("Current Year Entitlement", text(entitlements, 0, R.id.tv_entitle_type));
    assertEquals("Accrual Entitlement", text(entitlements, 1, R.id.tv_entitle_type));
    View carried = entitlements.getChildAt(1);
    com.zaldator.m18base.custom.field.charTextField.CharTextFieldHorizontal days = carried.findViewById(R.id.ctf_ent_day);
    assertEquals("Entitled Days", days.tvLabel.getText().toString());
    assertEquals("2", days.getText().toString());
    // The accrual entry also shows the forfeited annual leave field.
    assertTrue(carried.findViewById(R.id.ctf_forfeited_al).isShown());
  }

  @Test
  public void managersBalanceListComesTwentyAtATimeAndEndsAfterTheLastPage() {
    openManagerEnquiry();
    activity.findViewById(R.id.btn_balance).performClick();
    RecyclerView staff = list(R.id.rv_balance);
    // The first page holds 20 staff.
    idleUntil(() -> adapter(staff).getData().size() == 20);
    // scrolled to the end, the next page comes: the last 4 of the 24 staff
    staff.scrollToPosition(adapter(staff).getItemCount() - 1);
    idleUntil(() -> adapter(staff).getData().size() == 24);
    // past the last page nothing more comes
    staff.scrollToPosition(adapter(staff).getItemCount() - 1);
    // A second scroll to the end finds no further page, and the count stays 24 once loading
    // settles.
    loaded();
    assertEquals(24, adapter(staff).getData().size());
    // an employee opens to the balance of each entitlement type
    staff.scrollToPosition(0);
    idleUntil(() -> staff.findViewHolderForAdapterPosition(0) != null);
    assertEquals("Staff Member", text(staff, 0, R.id.tv_name));
    staff.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_expand).performClick();
    // Expanding the staff member inserts his five entitlement balances after his row: 24 + 5 = 29
    // items, with the first at position 1.
    idleUntil(() -> adapter(staff).getData().size() == 29 && staff.findViewHolderForAdapterPosition(1) != null);
    assertEquals("12", text(staff, 1, R.id.tv_bal_app_days));
  }

  @Test
  public void managersSearchFindsWaitingLeaveAndItsDetail() {
    openManagerEnquiry();
    RecyclerView results = search();
    // the default filter: waiting for approval this month, so only the staff member's sick leave
    assertEquals(1, adapter(results).getData().size());
    assertEquals("Staff Member", text(results, 0, R.id.tv_name));
    results.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_expand).performClick();
    idleUntil(() -> results.findViewHolderForAdapterPosition(1) != null);
    assertEquals("Sick Leave", text(results, 1, R.id.tv_leave_type));
    // Clicking the application row shows its days in the footer list; the day's detail link opens
    // the application's record.
    results.findViewHolderForAdapterPosition(1).itemView.performClick();
    RecyclerView days = list(R.id.rv_footer);
    idleUntil(() -> days.getChildCount() == 1);
    days.getChildAt(0).findViewById(R.id.tv_detail).performClick();
    // the application's records (job 7)
    idleUntil(() -> activity.findViewById(R.id.ctv_leave_type) != null && activity.findViewById(R.id.ctv_leave_type).isShown());
    assertEquals("Sick Leave (SL)", ((com.zaldator.m18base.custom.field.charTextField.CharTextFieldHorizontal)
        activity.findViewById(R.id.ctv_leave_type)).getText().toString());
    assertEquals(activity.getString(R.string.m18leaveessp_leave_application),
        ((TextView) activity.findViewById(R.id.tv_order_type)).getText().toString());
  }

  @Test
  public void statusNameAndLeaveTypeNarrowTheSearch() {
    openManagerEnquiry();
    ((Spinner) activity.findViewById(R.id.sp_status)).setSelection(0);
    // any status: the staff member (two applications), employees 201 (approved) and 202 (rejected)
    assertEquals(3, adapter(search()).getData().size());
    back();
    ((EditText) activity.findViewById(R.id.et_emp_name)).setText("employee");
    assertEquals(2, adapter(search()).getData().size());
    back();
    // The name filter is still set, so adding Annual Leave leaves only employee 201.
    activity.findViewById(R.id.tv_leave_type).performClick();
    AlertDialog dialog = lookupDialog();
    pick(dialog, "Annual Leave");
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    RecyclerView results = search();
    assertEquals(1, adapter(results).getData().size());
    assertEquals("Employee 201", text(results, 0, R.id.tv_name));
  }

  @Test
  public void aDateFromAfterDateToIsRefused() {
    openManagerEnquiry();
    EditText dateFrom = activity.findViewById(R.id.et_date_from);
    String before = dateFrom.getText().toString();
    // A date from far after the date to is refused with a toast, and the field goes back to its
    // earlier value.
    dateFrom.setText("2999-01-01");
    idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
    assertEquals("Date from must not be later than date to", ShadowToast.getTextOfLatestToast());
    assertEquals(before, dateFrom.getText().toString());
  }
}
