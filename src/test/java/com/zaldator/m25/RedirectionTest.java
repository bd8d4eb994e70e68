/*
 * Drives RedirectionActivity, the entry another app uses, with the extras packageName and module,
 * and checks where it routes for this app's login state. Each test starts a fresh ServerStub and
 * reaches the login screen through launchToLogin. The session tests log in against the stub, wait
 * until LoginStore holds the account, then replace the account in AppCache.INSTANCE so that only
 * LoginStore keeps the session. They then check that opening the redirect, or sending the
 * ACTION_RELOAD local broadcast, copies the stored session back into AppCache. AppCache and
 * LoginStore are shared singletons, so this order of steps matters.
 */
package com.zaldator.m25;

import static com.zaldator.AppTestSupport.follow;
import static com.zaldator.AppTestSupport.idleUntil;
import static com.zaldator.AppTestSupport.launchToLogin;
import static com.zaldator.AppTestSupport.setServer;
import static com.zaldator.AppTestSupport.typeLogin;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zaldator.m18core.activity.HomeActivity;
import com.zaldator.m18core.activity.LoginActivity;
import com.zaldator.m18core.bean.Account;
import com.zaldator.m18core.receiver.M18CoreLocalBroadcastReceiver;
import com.zaldator.m18mobile.AppCache;
import com.zaldator.m18mobile.LoginStore;
import com.zaldator.m25.activity.RedirectionActivity;
import com.zaldator.stubs.server.ServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RedirectionTest {
  /**
   * Started before each test and stopped after it, so no test reaches another test's server.
   */
  private ServerStub server;
  private LoginActivity login;

  @Before
  public void startServer() {
    server = ServerStub.start();
    login = launchToLogin();
  }

  @After
  public void stopServer() {
    server.stop();
  }

  private RedirectionActivity openFromOtherApp(String module) {
    // The caller's package is given as this app's own package name.
    Intent intent = new Intent().putExtra("packageName", login.getPackageName()).putExtra("module", module);
    return Robolectric.buildActivity(RedirectionActivity.class, intent).setup().get();
  }

  @Test
  public void withNoSessionInTheOtherAppItOpensLogin() {
    RedirectionActivity redirect = openFromOtherApp("eMyClaim");
    // A one-slot array lets the lambda keep the intent it found: getNextStartedActivity hands each
    // started intent out once, so the condition must store it the first time it sees it.
    Intent[] next = new Intent[1];
    idleUntil(() -> (next[0] = shadowOf(redirect).getNextStartedActivity()) != null);
    assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
    idleUntil(redirect::isFinishing);
  }

  @Test
  public void withNoPackageNameItStillRoutesByTheLoginStateAndCloses() {
    // Without packageName the redirect still routes, here to LoginActivity, since nobody is logged
    // in.
    Intent intent = new Intent().putExtra("module", "eMyClaim");
    RedirectionActivity redirect = Robolectric.buildActivity(RedirectionActivity.class, intent).setup().get();
    Intent[] next = new Intent[1];
    idleUntil(() -> (next[0] = shadowOf(redirect).getNextStartedActivity()) != null);
    assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
    idleUntil(redirect::isFinishing);
  }

  @Test
  public void theOtherAppsSessionIsTakenOver() {
    setServer(login, server.url());
    typeLogin(login, "admin", "admin123");
    follow(login, HomeActivity.class);
    // this app forgets its session; the suite's shared account store still holds it
    idleUntil(() -> LoginStore.getInstance(login).getAccount().getState() == Account.State.LOGIN);
    AppCache.INSTANCE.updateAccount(new Account());

    RedirectionActivity redirect = openFromOtherApp("eMyClaim");
    idleUntil(redirect::isFinishing);
    assertEquals(Account.State.LOGIN, AppCache.INSTANCE.getAccount().getState());
    // Uid 1 here and uid 2 in the staff test tell the two restored accounts apart.
    assertEquals(1, AppCache.INSTANCE.getAccount().getUid());
  }

  @Test
  public void reloadBroadcastReappliesTheSavedSession() {
    setServer(login, server.url());
    typeLogin(login, "staff", "staff123");
    follow(login, HomeActivity.class);
    idleUntil(() -> LoginStore.getInstance(login).getAccount().getState() == Account.State.LOGIN);
    AppCache.INSTANCE.updateAccount(new Account());

    // Only the ACTION_RELOAD broadcast is sent; nothing else runs before AppCache is expected to
    // hold the LoginStore session again.
    LocalBroadcastManager.getInstance(login).sendBroadcast(new Intent(M18CoreLocalBroadcastReceiver.ACTION_RELOAD));
    idleUntil(() -> AppCache.INSTANCE.getAccount().getState() == Account.State.LOGIN);
    assertEquals(2, AppCache.INSTANCE.getAccount().getUid());
  }
}
