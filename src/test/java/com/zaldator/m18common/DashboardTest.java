/*
 * Checks the dashboard list and one dashboard's page. names reads the adapter's loaded data, not
 * the laid-out rows, so its size counts every page fetched so far. openDashboard taps a dashboard
 * by name and waits until that page's widget list has rows. The tests follow paging, search, chart
 * loading, PDF and Excel export with their cached files, and back navigation, plus an export
 * refused for lack of a right.
 */
package com.zaldator.m18common;

import static com.zaldator.AppTestSupport.idleUntil;
import static com.zaldator.m18common.AnnouncementTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;
import com.zaldator.m18base.activity.PdfPreviewActivity;
import com.zaldator.m18common.activity.DashboardActivity;
import com.zaldator.m18common.fragment.DashboardFragment;
import com.zaldator.m18common.model.DashboardItem;
import com.zaldator.stubs.server.ServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
  private ServerStub server;

  @Before
  public void startServer() {
    server = ServerStub.start();
  }

  @After
  public void stopServer() {
    server.stop();
  }

  private static List<String> names(RecyclerView list) {
    List<String> names = new ArrayList<>();
    // Each adapter item is a DashboardItem, and its description is the name the list shows.
    for (Object item : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) names.add(((DashboardItem) item).getDesc());
    return names;
  }

  /** The dashboard of that name, tapped in the list: its page once loaded. */
  private static View openDashboard(DashboardActivity screen, String name) {
    RecyclerView list = screen.findViewById(R.id.rv_dashboard);
    idleUntil(() -> names(list).contains(name));
    // Taps through the view holder at the name's adapter position, which the wait above guarantees
    // is loaded.
    list.findViewHolderForAdapterPosition(names(list).indexOf(name)).itemView.performClick();
    Fragment[] page = new Fragment[1];
    // The page fragment is found by its class name used as tag; it counts as ready only once its
    // view exists and the widget list has at least one child.
    idleUntil(() -> (page[0] = screen.getSupportFragmentManager().findFragmentByTag(DashboardFragment.class.getName())) != null
        && page[0].getView() != null && ((RecyclerView) page[0].getView().findViewById(R.id.rv_widget)).getChildCount() > 0);
    return page[0].getView();
  }

  @Test
  public void dashboardsArePagedSearchedAndOneShowsItsChartsAndExports() {
    DashboardActivity screen = open(server, "admin", "Dashboard", DashboardActivity.class);
    RecyclerView list = screen.findViewById(R.id.rv_dashboard);
    // The first page brings 20 dashboards; scrolling to the last row loads the next page, for 22
    // in all.
    idleUntil(() -> names(list).size() == 20);
    list.scrollToPosition(list.getAdapter().getItemCount() - 1);
    idleUntil(() -> names(list).size() == 22);

    EditText search = screen.findViewById(R.id.et_search);
    search.setText("stock");
    search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    // Searching "stock" leaves only "Stock levels", so the match ignores case.
    idleUntil(() -> names(list).equals(List.of("Stock levels")));
    search.setText("");
    // Searching with an empty box brings the full list back; openDashboard then waits for its name
    // in it.
    search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

    View page = openDashboard(screen, "Sales overview");
    RecyclerView widgets = page.findViewById(R.id.rv_widget);
    assertEquals("a widget without full rights is left out", 2, widgets.getChildCount());
    // Clicking the first widget loads its data into the page's bar chart, hence the wait for
    // non-null chart data.
    widgets.getChildAt(0).performClick();
    BarChart chart = page.findViewById(R.id.bc_chart);
    idleUntil(() -> chart.getData() != null);
    List<Float> values = new ArrayList<>();
    for (BarEntry entry : chart.getData().getDataSets().get(0).getValues()) values.add(entry.getY());
    // The first data set holds one bar per month, rising 150, 200, 250, 300, and the message lists
    // the month labels in that order, two spaces apart.
    assertEquals(List.of(150f, 200f, 250f, 300f), values);
    assertEquals("Jan  Feb  Mar  Apr", ((TextView) page.findViewById(R.id.tv_chart_message)).getText().toString());

    page.findViewById(R.id.btn_pdf).performClick();
    Intent[] opened = new Intent[1];
    // The PDF export writes "Sales overview.pdf" to the cache dir and opens PdfPreviewActivity;
    // the Excel export below writes the .xlsx file and starts a plain ACTION_VIEW intent.
    idleUntil(() -> (opened[0] = shadowOf(screen).getNextStartedActivity()) != null);
    assertEquals(PdfPreviewActivity.class.getName(), opened[0].getComponent().getClassName());
    assertTrue(new File(screen.getCacheDir(), "Sales overview.pdf").exists());
    page.findViewById(R.id.btn_excel).performClick();
    idleUntil(() -> (opened[0] = shadowOf(screen).getNextStartedActivity()) != null);
    assertEquals(Intent.ACTION_VIEW, opened[0].getAction());
    assertTrue(new File(screen.getCacheDir(), "Sales overview.xlsx").exists());

    screen.onBackPressed();
    idleUntil(list::isShown);
    // Back pops the dashboard page and shows the list again, while the activity itself stays open.
    assertFalse(screen.isFinishing());
  }

  @Test
  public void exportWithoutTheDownloadRightIsRefused() {
    DashboardActivity screen = open(server, "admin", "Dashboard", DashboardActivity.class);
    View page = openDashboard(screen, "Stock levels");
    page.findViewById(R.id.btn_excel).performClick();
    idleUntil(() -> "You have no right to download Excel".equals(ShadowToast.getTextOfLatestToast()));
    // The refusal is only a toast: no activity is started for the export.
    assertEquals(null, shadowOf(screen).getNextStartedActivity());
  }
}
