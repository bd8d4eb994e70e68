/*
 * Drives the app's list screens inside a logged-in HomeActivity backed by a stub server. These are
 * the multi-select search list fed by a hand-written presenter, a bottom sheet built from a
 * LeaveSelectModel, and the scan screen that posts its result on the EventBus. Each test adds its
 * fragment to home and then waits with idleUntil, because searches, page loads and fragment
 * transactions finish on later looper turns. Presenter records every search text, page count and
 * confirmed selection, so the tests can assert what the fragment asked for and what it handed
 * back.
 */
package com.zaldator.m18base;

import static com.zaldator.AppTestSupport.idleUntil;
import static com.zaldator.AppTestSupport.logInToHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.zaldator.m18base.custom.scan.MNScanManager;
import com.zaldator.m18base.fragment.SearchMultipleFragment;
import com.zaldator.m18base.fragment.SearchScannerFragment;
import com.zaldator.m18base.fragment.ShowMultipleFragment;
import com.zaldator.m18base.model.searchbean.show.ShowBean;
import com.zaldator.m18core.activity.HomeActivity;
import com.zaldator.m18core.fragment.HomeFragment;
import com.zaldator.m18mobile.LeaveSelectModel;
import com.zaldator.m18mobile.ScanPresenter;
import com.zaldator.m18mobile.ScanResultEvent;
import com.zaldator.m18mobile.SearchMultiplePresenter;
import com.zaldator.stubs.server.ServerStub;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.Observable;

/** The multi-select, bottom-sheet and scan lists, each opened in a module screen with its caller's presenter. */
@RunWith(RobolectricTestRunner.class)
public class ListTest {
  /** A row as the lists show it: its desc. */
  public static class Row extends ShowBean {
    /**
     * The key the lists select by, returned from getKeyId; the confirm assertions compare it.
     */
    public long id;
    public String desc;

    public Row() {
    }

    Row(long id, String desc) {
      this.id = id;
      this.desc = desc;
      // The map is filled only after id and desc are set, so it is ready as soon as the row is
      // built.
      initKeyDescMap();
    }

    public long getId() { return id; }
    public String getDesc() { return desc; }

    @Override public long getKeyId() { return id; }

    /**
     * A LinkedHashMap with one entry keyed "desc" keeps a single, ordered column for the lists to
     * show.
     */
    @Override public void initKeyDescMap() {
      keyDescMap = new java.util.LinkedHashMap<>();
      keyDescMap.put("desc", "");
    }
  }

  /** A caller's presenter: six rows filtered by the text, two a page. */
  static class Presenter implements SearchMultiplePresenter<Row> {
    /**
     * Set by openSearch before the fragment starts, because search, loadMore and
     * searchByScanResult all call back into it.
     */
    SearchMultipleFragment<Row> view;
    /**
     * Each search text as received from the fragment, after any trimming the fragment does.
     */
    List<String> searches = new ArrayList<>();
    /**
     * Reset to 1 by every search and raised by each loadMore; the test waits for it to reach 3.
     */
    int pagesLoaded;
    /**
     * Stays null until the fragment confirms, which the scan test waits on.
     */
    List<Row> confirmed;
    /**
     * Makes only the next search fail; it is cleared before the error is shown, so a retry
     * succeeds.
     */
    boolean failNext;

    /**
     * Builds the rows "row 1" to "row 6" whose text contains the filter, then slices out page n as
     * indexes 2n-2 up to 2n, clamped to the list size. An empty filter gives pages [1,2], [3,4],
     * [5,6] and then an empty page. The filter "5" gives just [row 5] on page 1. The slice is
     * copied so the caller gets its own list rather than a view of rows.
     */
    List<Row> page(String text, int page) {
      List<Row> rows = new ArrayList<>();
      for (long i = 1; i <= 6; i++) if (("row " + i).contains(text)) rows.add(new Row(i, "row " + i));
      return new ArrayList<>(rows.subList(Math.min(rows.size(), page * 2 - 2), Math.min(rows.size(), page * 2)));
    }

    @Override public void onCreate(android.os.Bundle bundle) { }
    @Override public String getTitle() { return "Rows"; }
    @Override public boolean canAdd() { return false; }
    @Override public boolean isSearchEnabled() { return true; }
    @Override public boolean isInBottomView() { return false; }
    @Override public void search(String text, boolean isScan) {
      searches.add(text);
      pagesLoaded = 1;
      if (failNext) { failNext = false; view.showError("server down"); return; }
      view.showData(page(text, 1), true);
    }
    /**
     * hasMore is pagesLoaded < 3: true after page 2, false after page 3, so loading stops once all
     * six rows are shown.
     */
    @Override public void loadMore(String text) { pagesLoaded++; view.showMoreData(page(text, pagesLoaded), pagesLoaded < 3); }
    /**
     * Ignores the search text and shows the first scanned code as row 7 next to an unrelated row
     * 8, with no more pages. The scan test then expects only row 7 to be confirmed.
     */
    @Override public void searchByScanResult(ArrayList<String> codes) { view.showData(Arrays.asList(new Row(7, codes.get(0)), new Row(8, "other")), false); }
    @Override public void confirmSelection(List<Row> selected) { confirmed = selected; }
    @Override public void addNew() { }
    /**
     * No rows start out selected.
     */
    @Override public List<Row> getSelectedData() { return new ArrayList<>(); }
  }

  private ServerStub server;
  private HomeActivity home;
  /**
   * Filled by onScan only while this test object is registered on the default bus.
   */
  private final List<ScanResultEvent> scans = new ArrayList<>();

  @Before
  public void logIn() {
    server = ServerStub.start();
    home = logInToHome(server, "staff", "staff123");
  }

  @After
  public void stop() {
    server.stop();
  }

  @Subscribe
  public void onScan(ScanResultEvent event) {
    scans.add(event);
  }

  /**
   * The view link is set before setPresenter because the fragment's first search calls showData on
   * it. The helper returns only once the fragment is resumed and that first search has been
   * recorded.
   */
  private SearchMultipleFragment<Row> openSearch(Presenter presenter) {
    SearchMultipleFragment<Row> fragment = new SearchMultipleFragment<>();
    presenter.view = fragment;
    fragment.setPresenter(presenter);
    fragment.setFragmentTag(HomeFragment.class.getName());
    home.addFragment(fragment);
    idleUntil(() -> fragment.isResumed() && !presenter.searches.isEmpty());
    return fragment;
  }

  /**
   * Looks only at attached children, so the list must have been measured and laid out first.
   * Throws an AssertionError when no visible row shows the text.
   */
  private static void tapRow(RecyclerView list, String text) {
    for (int i = 0; i < list.getChildCount(); i++) {
      TextView content = list.getChildAt(i).findViewById(R.id.tv_content);
      if (content != null && text.equals(content.getText().toString())) {
        list.getChildAt(i).performClick();
        return;
      }
    }
    throw new AssertionError("no row " + text);
  }

  @Test
  public void searchLoadMoreSelectAndConfirm() {
    Presenter presenter = new Presenter();
    SearchMultipleFragment<Row> fragment = openSearch(presenter);
    assertEquals("Search Rows", fragment.tvTitle.getText().toString());
    // the load-more row at the end asks for the next pages until the presenter has no more
    idleUntil(() -> presenter.pagesLoaded == 3 && fragment.adapter.getData().size() == 6);

    // Surrounding spaces are typed on purpose: the presenter receives "5", so the fragment trims
    // the text before searching.
    EditText search = fragment.svSearch.findViewById(R.id.et_search);
    search.setText(" 5 ");
    search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    idleUntil(() -> fragment.adapter.getData().size() == 1);
    assertEquals("5", presenter.searches.get(presenter.searches.size() - 1));

    // Without measure and layout the RecyclerView has no child views, and tapRow would find
    // nothing to click.
    fragment.rvSearch.measure(0, 0);
    fragment.rvSearch.layout(0, 0, 1000, 1000);
    tapRow(fragment.rvSearch, "row 5");
    assertEquals(View.VISIBLE, fragment.tvDeselectAll.getVisibility());
    // Next hands the selection to confirmSelection; the one row confirmed is row 5.
    fragment.tvNext.performClick();
    assertEquals(1, presenter.confirmed.size());
    assertEquals(5, presenter.confirmed.get(0).getKeyId());
  }

  @Test
  public void errorShowsMessageAndTapSearchesAgain() {
    Presenter presenter = new Presenter();
    presenter.failNext = true;
    SearchMultipleFragment<Row> fragment = openSearch(presenter);
    // The error message is shown in the adapter's empty view. Tapping that view runs the search
    // again, and with failNext already cleared it returns rows.
    View state = fragment.adapter.getEmptyView();
    assertEquals("server down", ((TextView) state.findViewById(R.id.tv_state_message)).getText().toString());
    state.performClick();
    idleUntil(() -> presenter.searches.size() == 2 && !fragment.adapter.getData().isEmpty());
  }

  @Test
  public void scannedCodeConfirmsFirstMatch() {
    Presenter presenter = new Presenter();
    SearchMultipleFragment<Row> fragment = openSearch(presenter);
    // The scan icon starts the scan activity for a result. The result is then fed back with
    // RESULT_OK and a one-code list under the success key.
    fragment.svSearch.findViewById(R.id.iv_scan).performClick();
    Intent scan = shadowOf(home).getNextStartedActivity();
    assertEquals("com.zaldator.m18base.custom.scan.ScanCodeActivity", scan.getComponent().getClassName());
    shadowOf(home).receiveResult(scan, Activity.RESULT_OK,
        new Intent().putStringArrayListExtra(MNScanManager.INTENT_KEY_RESULT_SUCCESS, new ArrayList<>(Arrays.asList("A-7"))));
    // The fragment confirms the first match itself, without a row being tapped.
    idleUntil(() -> presenter.confirmed != null);
    assertEquals(1, presenter.confirmed.size());
    assertEquals("A-7", presenter.confirmed.get(0).desc);
  }

  @Test
  public void bottomSheetPicksThroughItsModel() {
    List<List<Row>> picked = new ArrayList<>();
    // Page 1 returns two rows and every later page is empty, so paging ends after one load.
    // isMultiple enables select-all.
    LeaveSelectModel<Row> model = new LeaveSelectModel<Row>("Leave types", null) {
      @Override public boolean isMultiple() { return true; }
      @Override public Observable<List<Row>> fetchItems(String searchTerm, int pageNo) {
        return Observable.just(pageNo == 1 ? Arrays.asList(new Row(1, "Annual"), new Row(2, "Sick")) : new ArrayList<>());
      }
      @Override public Observable<Row> fetchItem(String keyword, int position) { return Observable.just(new Row(3, keyword)); }
      @Override public void onItemsSelected(List<Row> items) { picked.add(items); }
    };
    ShowMultipleFragment<Row> fragment = model.createFragment();
    fragment.setFragmentTag(HomeFragment.class.getName());
    home.addFragment(fragment);
    // The adapter is created asynchronously, so it is checked for null before its data is read.
    idleUntil(() -> fragment.adapter != null && fragment.adapter.getData().size() == 2);
    assertEquals("Leave types", fragment.tvTitle.getText().toString());

    // Select-all then next hands both rows to onItemsSelected, after which the sheet removes
    // itself.
    fragment.tvSelectAll.performClick();
    fragment.tvNext.performClick();
    idleUntil(() -> !fragment.isAdded());
    assertEquals(2, picked.get(0).size());
  }

  @Test
  public void scanScreenPostsDecodedText() {
    // The camera permission is granted up front so the scanner screen opens without asking.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    // Registered only for this test, and unregistered in finally, so the object never stays
    // subscribed to the shared default bus after a failure.
    EventBus.getDefault().register(this);
    try {
      SearchScannerFragment fragment = new SearchScannerFragment();
      // The number given to ScanPresenter comes back as the event's id.
      fragment.setPresenter(new ScanPresenter(fragment, 42));
      fragment.setFragmentTag(HomeFragment.class.getName());
      home.addFragment(fragment);
      idleUntil(fragment::isResumed);
      // the camera hands its decoded code to the handler that the screen set
      fragment.presenter.onScanResult(new Result("PO-0001", null, null, BarcodeFormat.QR_CODE));
      // The event is delivered on a later looper turn, hence the wait.
      idleUntil(() -> !scans.isEmpty());
      assertEquals("PO-0001", scans.get(0).getResult());
      assertEquals(42, scans.get(0).getId());
      // After posting its result the scan screen removes itself.
      idleUntil(() -> !fragment.isAdded());
    } finally {
      EventBus.getDefault().unregister(this);
    }
  }
}
