/*
 * Checks the cold start from the home screen under Robolectric. A MAIN/LAUNCHER intent builds
 * LauncherActivity, and nextStarted idles the main looper until that activity starts its
 * successor. The test requires the successor to be LoginActivity and the launcher to be finishing.
 * It then checks, through ModuleConfigManager's shared node registry, that module setup registered
 * its menu nodes. Finally it builds LoginActivity from the very intent the launcher sent and
 * confirms the login form is on screen.
 */
package com.zaldator.m25;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.zaldator.m18core.R;
import com.zaldator.m18core.activity.LoginActivity;
import com.zaldator.m18core.fragment.LoginFragment;
import com.zaldator.m18mobile.ModuleConfigManager;
import com.zaldator.m25.activity.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

  /** Runs the main looper until the activity starts another one, for at most 10 s. */
  static Intent nextStarted(android.app.Activity activity) {
    // The 20 ms real sleep between rounds gives work on other threads time to run and post back,
    // which idling the main looper alone does not wait for.
    for (int i = 0; i < 100; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      // getNextStartedActivity hands each started intent out once, so the first non-null result is
      // returned at once.
      Intent next = shadowOf(activity).getNextStartedActivity();
      if (next != null) return next;
      try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
    }
    return null;
  }

  @Test
  public void firstRunEndsOnTheLoginForm() {
    Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, launch).setup().get();

    Intent next = nextStarted(launcher);
    assertNotNull("the launcher went nowhere", next);
    assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    assertTrue("the splash screen stays behind", launcher.isFinishing());
    // every listed config ran: the menu nodes of Common, ClaimEssp and ErpTrdg are registered
    assertNotNull(ModuleConfigManager.INSTANCE.findNode("dms"));
    assertNotNull(ModuleConfigManager.INSTANCE.findNode("eMyClaim"));
    assertNotNull(ModuleConfigManager.INSTANCE.findNode("tms"));

    // Building from the launcher's own intent carries its extras into LoginActivity; idling
    // afterwards lets the fragment transaction commit before getFragments is read.
    LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(login.getSupportFragmentManager().getFragments().get(0) instanceof LoginFragment);
    EditText loginCode = login.findViewById(R.id.et_login_code);
    assertTrue(loginCode.isShown());
    assertTrue(login.findViewById(R.id.btn_login).isShown());
  }
}
