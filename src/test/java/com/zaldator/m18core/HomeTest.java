/*
 * Checks the home menu after login: which modules a user sees, that tapping one starts its
 * activity, that a module failing its check shows a disabled icon and starts nothing, and that a
 * double back exits. The helpers read module names from the menu's laid-out items. For that reason
 * logInAs waits until the menu has at least one item before any lookup.
 */
package com.zaldator.m18core;

import static com.zaldator.AppTestSupport.idleUntil;
import static com.zaldator.AppTestSupport.logInToHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldator.m18core.activity.HomeActivity;
import com.zaldator.stubs.server.ServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
  private ServerStub server;

  @Before
  public void startServer() {
    server = ServerStub.start();
  }

  @After
  public void stopServer() {
    server.stop();
  }

  private HomeActivity logInAs(String loginCode, String password) {
    HomeActivity home = logInToHome(server, loginCode, password);
    idleUntil(() -> menu(home).getChildCount() > 0);
    return home;
  }

  private static RecyclerView menu(HomeActivity home) {
    return home.findViewById(R.id.rv_module);
  }

  private static View item(HomeActivity home, String name) {
    RecyclerView menu = menu(home);
    for (int i = 0; i < menu.getChildCount(); i++) {
      View item = menu.getChildAt(i);
      // Returns the first laid-out item with that name, or null when none matches.
      if (name.equals(((TextView) item.findViewById(R.id.tv_name)).getText().toString())) return item;
    }
    return null;
  }

  private static List<String> names(HomeActivity home) {
    List<String> names = new ArrayList<>();
    for (int i = 0; i < menu(home).getChildCount(); i++) {
      names.add(((TextView) menu(home).getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
    }
    return names;
  }

  @Test
  public void menuShowsTheGrantedModulesAndOpensOneThroughTheRouter() {
    HomeActivity home = logInAs("staff", "staff123");
    List<String> names = names(home);
    assertTrue(names.toString(), names.contains("My Claim"));
    assertTrue(names.contains("Dashboard"));
    assertFalse("not granted to staff", names.contains("Sales Order"));

    item(home, "Dashboard").performClick();
    // The started activity is named by class and belongs to another module's package.
    assertEquals("com.zaldator.m18common.activity.DashboardActivity",
        shadowOf(home).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void moduleWhoseCheckFailsShowsItsDisabledIconAndDoesNotOpen() {
    HomeActivity home = logInAs("clerk", "clerk123");
    View salesOrder = item(home, "Sales Order");
    ImageView icon = salesOrder.findViewById(R.id.iv_icon);
    assertEquals(com.zaldator.m18erptrdg.R.drawable.m18erptrdg_ic_module_sales_order_disable,
        shadowOf(icon.getDrawable()).getCreatedFromResId());
    // Clearing the log first means only what the click logs is checked; nothing under the
    // "ARouter" tag shows the router did nothing for it.
    ShadowLog.clear();
    salesOrder.performClick();
    assertTrue(ShadowLog.getLogsForTag("ARouter").isEmpty());
  }

  @Test
  public void backTwiceWithinTheIntervalExits() {
    HomeActivity home = logInAs("staff", "staff123");
    // The first back only arms the exit and leaves the screen open; a second back right after,
    // within the interval, finishes it.
    home.onBackPressed();
    assertFalse(home.isFinishing());
    home.onBackPressed();
    assertTrue(home.isFinishing());
  }
}
