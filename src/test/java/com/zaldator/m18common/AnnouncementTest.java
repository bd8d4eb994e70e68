/*
 * Exercises the announcement screen, whose two tabs hold announcements (page 0) and alerts (page
 * 1), each with an unread-count badge. The helpers read the badge text and the page's row titles,
 * marking unread rows with "*", so each step can be checked as a plain string or list. Rows come
 * from the pager's child at the page index and the list's laid-out children. One test reads an
 * announcement through its detail page. The other walks the alerts through the action menu's
 * filters, marking and deletions, waiting at each step until the answer shows in the list or
 * badge.
 */
package com.zaldator.m18common;

import static com.zaldator.AppTestSupport.idleUntil;
import static com.zaldator.AppTestSupport.openModule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zaldator.m18common.activity.AnnouncementActivity;
import com.zaldator.m18common.fragment.DetailFragment;
import com.zaldator.stubs.server.ServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnnouncementTest {
  private ServerStub server;

  @Before
  public void startServer() {
    server = ServerStub.start();
  }

  @After
  public void stopServer() {
    server.stop();
  }

  /** The user's menu entry of that name, clicked: the screen it opens. */
  static <T extends Activity> T open(ServerStub server, String user, String name, Class<T> type) {
    // Builds the password by appending "123" to the login code, so callers name only the user; the
    // dashboard and DMS tests in this package call it too.
    return openModule(server, user, user + "123", name, type);
  }

  private static String badge(Activity screen, int tab) {
    TabLayout tabs = screen.findViewById(R.id.tl_menu);
    TextView count = tabs.getTabAt(tab).getCustomView().findViewById(R.id.tv_message);
    // A hidden count view reads as "", so a tab with no unread items gives an empty badge whatever
    // text the view still holds.
    return count.getVisibility() == View.VISIBLE ? count.getText().toString() : "";
  }

  /** The titles of the page's rows (0 announcements, 1 alerts), with "*" before the unread ones. */
  private static List<String> rows(Activity screen, int page) {
    ViewPager pager = screen.findViewById(R.id.vp_fragment);
    // Uses the page index directly as a child index of the pager, taking that child as the page's
    // view.
    RecyclerView list = pager.getChildAt(page).findViewById(R.id.rv_field);
    List<String> rows = new ArrayList<>();
    for (int i = 0; i < list.getChildCount(); i++) {
      TextView title = list.getChildAt(i).findViewById(R.id.tv_title);
      // Children without a title view are skipped and not counted as rows.
      if (title == null) continue;
      // For example, an unread row titled "Office closed on Friday" comes out as "*Office closed
      // on Friday".
      boolean unread = list.getChildAt(i).findViewById(R.id.v_unread).getVisibility() == View.VISIBLE;
      rows.add((unread ? "*" : "") + title.getText());
    }
    return rows;
  }

  /** The detail page that a tapped row opened. */
  static View detail(AppCompatActivity screen) {
    Fragment[] detail = new Fragment[1];
    // The detail fragment is found by its class name used as tag. The wait also needs its view,
    // since the fragment can be attached before the view exists.
    idleUntil(() -> (detail[0] = screen.getSupportFragmentManager()
        .findFragmentByTag(DetailFragment.class.getName())) != null && detail[0].getView() != null);
    return detail[0].getView();
  }

  private static void tapRow(Activity screen, int page, int row) {
    ViewPager pager = screen.findViewById(R.id.vp_fragment);
    RecyclerView list = pager.getChildAt(page).findViewById(R.id.rv_field);
    // row is an index among the list's laid-out children, not an adapter position.
    list.getChildAt(row).performClick();
  }

  private static void action(Activity screen, String label) {
    // The menu list is looked up once, then awaited until opening the action table has filled it
    // with items.
    screen.findViewById(R.id.iv_action_table).performClick();
    RecyclerView menu = screen.findViewById(R.id.action_menu);
    idleUntil(() -> menu.getChildCount() > 0);
    for (int i = 0; i < menu.getChildCount(); i++) {
      // Clicks every item whose text equals the label; when nothing matches, nothing is clicked.
      if (label.equals(((TextView) menu.getChildAt(i)).getText().toString())) menu.getChildAt(i).performClick();
    }
  }

  @Test
  public void announcementOpensItsDetailAndIsReadBack() {
    AnnouncementActivity screen = open(server, "admin", "Announcement", AnnouncementActivity.class);
    // admin starts with three unread announcements, and the alerts badge also reads three.
    idleUntil(() -> badge(screen, 0).equals("3") && rows(screen, 0).size() == 3);
    assertEquals("3", badge(screen, 1));
    assertEquals("*Office closed on Friday", rows(screen, 0).get(0));

    tapRow(screen, 0, 0);
    View detail = detail(screen);
    assertEquals("Office closed on Friday", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
    assertEquals("HR-001", ((TextView) detail.findViewById(R.id.tv_code)).getText().toString());
    // The body is not plain text: a WebView loads it from the server's content address for the
    // announcement's id.
    assertTrue(shadowOf((WebView) detail.findViewById(R.id.wv_content)).getLastLoadedUrl()
        .endsWith("notice/content?id=1"));
    // Opening the detail marks the announcement read, and the badge drops from 3 to 2 while the
    // detail is still shown.
    idleUntil(() -> badge(screen, 0).equals("2"));

    screen.onBackPressed();
    // Back on the list, the first row has lost its "*".
    idleUntil(() -> rows(screen, 0).get(0).equals("Office closed on Friday"));
  }

  @Test
  public void alertsAreReadFilteredMarkedAndDeletedOnTheServer() {
    AnnouncementActivity screen = open(server, "staff", "Announcement", AnnouncementActivity.class);
    // the counts' arrival rebuilds the tabs and keeps the page the pager stands on, even mid-swipe
    idleUntil(() -> badge(screen, 1).equals("3"));
    ((TabLayout) screen.findViewById(R.id.tl_menu)).getTabAt(1).select();
    ViewPager pager = screen.findViewById(R.id.vp_fragment);
    // the pager's smooth scroll runs on frames: they are computed here as drawing would
    idleUntil(() -> {
      pager.computeScroll();
      return pager.getScrollX() == pager.getWidth();
    });
    idleUntil(() -> rows(screen, 1).size() == 3);

    tapRow(screen, 1, 1);
    assertEquals("Claim C-2002 waits for your approval",
        ((TextView) detail(screen).findViewById(R.id.tv_title)).getText().toString());
    screen.onBackPressed();
    // Reading one alert drops the badge to 2, and that alert stays in the list without "*".
    idleUntil(() -> badge(screen, 1).equals("2") && rows(screen, 1).contains("Claim C-2002 waits for your approval"));

    action(screen, "Unread");
    // "Unread" keeps only the two unread alerts.
    idleUntil(() -> rows(screen, 1).size() == 2);
    action(screen, "Local read");
    // "Local read" filters the rows already loaded. After "Unread" none of them is read, so the
    // list empties; after "Reload" brings all three back, the same filter leaves the one read
    // alert.
    idleUntil(() -> rows(screen, 1).isEmpty());
    action(screen, "Reload");
    idleUntil(() -> rows(screen, 1).size() == 3);
    action(screen, "Local read");
    idleUntil(() -> rows(screen, 1).equals(List.of("Claim C-2002 waits for your approval")));
    action(screen, "All");
    // "All" shows all three alerts again.
    idleUntil(() -> rows(screen, 1).size() == 3);

    action(screen, "Delete read");
    // "Delete read" removes the single read alert, leaving two.
    idleUntil(() -> rows(screen, 1).size() == 2);
    action(screen, "Mark all read");
    // After "Mark all read" the badge is hidden and no row keeps its "*".
    idleUntil(() -> badge(screen, 1).isEmpty() && rows(screen, 1).stream().noneMatch(row -> row.startsWith("*")));
    action(screen, "Delete read");
    // Every alert is now read, so the second "Delete read" empties the list and the empty-state
    // message shows.
    idleUntil(() -> rows(screen, 1).isEmpty() && screen.findViewById(R.id.tv_state_message) != null
        && screen.findViewById(R.id.tv_state_message).getVisibility() == View.VISIBLE);
  }
}
