/*
 * Opens the settings screen the way home does, after saving a language and logging the admin in,
 * and follows each row to where it leads. The saved language decides which privacy policy page the
 * policy screen loads. Logging out is checked in memory, in the stored account, in the version
 * checker's login flag and in the intent that starts the login screen.
 */
package com.zaldator.m18core;

import static com.zaldator.AppTestSupport.follow;
import static com.zaldator.AppTestSupport.idleUntil;
import static com.zaldator.AppTestSupport.logInToHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zaldator.m18core.activity.LoginActivity;
import com.zaldator.m18core.activity.PolicyActivity;
import com.zaldator.m18core.activity.ServerSettingActivity;
import com.zaldator.m18core.activity.HomeActivity;
import com.zaldator.m18core.activity.SettingActivity;
import com.zaldator.m18core.bean.Account;
import com.zaldator.m18core.bean.AppLocale;
import com.zaldator.m18mobile.ApiVersionChecker;
import com.zaldator.m18mobile.AppCache;
import com.zaldator.m18mobile.AppConfigStore;
import com.zaldator.m18mobile.LoginStore;
import com.zaldator.stubs.server.ServerStub;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {
  private ServerStub server;

  @After
  public void stopServer() {
    server.stop();
  }

  /** The app started with that language saved, the admin logged in, then settings opened as home opens them. */
  private SettingActivity openSettings(AppLocale saved) {
    // The language is saved before the server starts and the login runs, so the app already has it
    // when the screens are built.
    AppConfigStore.getInstance(RuntimeEnvironment.getApplication()).saveLocale(saved);
    server = ServerStub.start();
    HomeActivity home = logInToHome(server, "admin", "admin123");
    home.findViewById(R.id.btn_setting).performClick();
    return follow(home, SettingActivity.class);
  }

  @Test
  public void eachRowReachesItsScreen() {
    SettingActivity settings = openSettings(new AppLocale());
    settings.findViewById(R.id.btn_server).performClick();
    // The server row is only checked to open its screen; the same settings activity is then reused
    // for the next rows.
    follow(settings, ServerSettingActivity.class);

    settings.findViewById(R.id.btn_policy).performClick();
    PolicyActivity policy = follow(settings, PolicyActivity.class);
    assertEquals("Privacy policy", ((TextView) policy.findViewById(R.id.tv_title)).getText().toString());
    assertEquals("https://policy.example/aim18_privacy/", shadowOf(policy.wvPolicy).getLastLoadedUrl());

    settings.findViewById(R.id.btn_language).performClick();
    // The language choice appears after the click, so this waits for its radio group; its four
    // children are the four offered languages.
    idleUntil(() -> settings.findViewById(R.id.rg_language) != null);
    assertEquals(4, ((RadioGroup) settings.findViewById(R.id.rg_language)).getChildCount());
  }

  @Test
  public void policyInSimplifiedChineseIsTheChinesePage() {
    SettingActivity settings = openSettings(new AppLocale(Locale.SIMPLIFIED_CHINESE));
    settings.findViewById(R.id.btn_policy).performClick();
    PolicyActivity policy = follow(settings, PolicyActivity.class);
    assertEquals("https://www.policy-cn.example/aiM18_privacy/", shadowOf(policy.wvPolicy).getLastLoadedUrl());
  }

  @Test
  public void logoutLeavesForTheLoginScreen() {
    SettingActivity settings = openSettings(new AppLocale());
    settings.findViewById(R.id.btn_logout).performClick();

    // The in-memory state changes at once, while the stored account catches up later, hence the
    // wait only on the store.
    assertEquals(Account.State.LOGOUT, AppCache.INSTANCE.getAccount().getState());
    idleUntil(() -> LoginStore.getInstance(settings).getAccount().getState() == Account.State.LOGOUT);
    assertTrue(ApiVersionChecker.getInstance().isLoginRequired());
    Intent next = shadowOf(settings).getNextStartedActivity();
    assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    // The flags are masked so other flags do not matter; both must be set so the login screen
    // starts in a new task that replaces the old one.
    assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
        next.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
  }
}
