/*
 * Covers login against the server started for each test. The server URL is set on the login screen
 * and awaited in the login store before credentials are typed. A good login finishes the screen
 * and fills the app cache with account, user and visible modules, which are also saved in the core
 * database. A wrong password keeps the screen open with the server's message, and a user with a
 * second factor gets a dialog asking for a code. findEditText searches a dialog's views for its
 * input field.
 */
package com.zaldator.m18core;

import static com.zaldator.AppTestSupport.idleUntil;
import static com.zaldator.AppTestSupport.launchToLogin;
import static com.zaldator.AppTestSupport.setServer;
import static com.zaldator.AppTestSupport.typeLogin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.EditText;

import com.zaldator.m18core.activity.LoginActivity;
import com.zaldator.m18core.bean.Account;
import com.zaldator.m18core.bean.UserModules;
import com.zaldator.m18core.model.Module;
import com.zaldator.m18mobile.AppCache;
import com.zaldator.m18mobile.CoreDatabase;
import com.zaldator.m18mobile.ModuleHelper;

import java.util.List;
import com.zaldator.m18mobile.LoginStore;
import com.zaldator.stubs.server.ServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
  private ServerStub server;

  @Before
  public void startServer() {
    server = ServerStub.start();
  }

  @After
  public void stopServer() {
    server.stop();
  }

  @Test
  public void seededUserLogsInAndGetsItsModules() {
    LoginActivity login = launchToLogin();
    setServer(login, server.url());
    // The stored URL is awaited so that the login which follows uses it.
    idleUntil(() -> server.url().equals(LoginStore.getInstance(login).getServer().getUrl()));

    typeLogin(login, "staff", "staff123");
    idleUntil(login::isFinishing);
    Account account = AppCache.INSTANCE.getAccount();
    assertEquals(Account.State.LOGIN, account.getState());
    // staff is the account with uid 2.
    assertEquals(2, account.getUid());
    assertEquals("Staff Member", AppCache.INSTANCE.getUser().getDesc());
    // the stand-in grants staff no ERP: its menu shows the ESSP modules only
    List<Module> menu = ModuleHelper.INSTANCE.getVisibleModules("root");
    assertTrue(menu.stream().anyMatch(m -> m.getModule().equals("eMyClaim")));
    assertFalse(menu.stream().anyMatch(m -> m.getModule().equals("SalesOrder")));
    // the user's modules are kept in the core database too
    idleUntil(() -> {
      // Modules are stored per server URL and uid; the row may appear later, hence the wait.
      UserModules saved = CoreDatabase.getHelper().database().userModulesDao().findModules(account.getUrl(), 2);
      return saved != null && saved.getModules().contains("eMyClaim");
    });
  }

  @Test
  public void wrongPasswordShowsTheServersMessageAndStays() {
    LoginActivity login = launchToLogin();
    setServer(login, server.url());
    typeLogin(login, "admin", "nope");
    try { idleUntil(() -> "Incorrect login code or password".equals(ShadowToast.getTextOfLatestToast())); }
    catch (AssertionError e) { throw new AssertionError("toast: " + ShadowToast.getTextOfLatestToast() + " url " + com.zaldator.m18mobile.AppConfig.getInstance().getServerUrl()); }
    assertFalse(login.isFinishing());
    // The account state must not have become LOGIN.
    assertTrue(AppCache.INSTANCE.getAccount().getState() != Account.State.LOGIN);
  }

  @Test
  public void mfaUserIsAskedForTheCode() {
    LoginActivity login = launchToLogin();
    setServer(login, server.url());
    typeLogin(login, "mfa", "mfa123");
    idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
        && findEditText(ShadowDialog.getLatestDialog()) != null);
    // The code dialog is an androidx AlertDialog; BUTTON_POSITIVE is the DialogInterface constant
    // both dialog classes share.
    androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
    EditText code = findEditText(dialog);
    code.setText("246810");
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    idleUntil(login::isFinishing);
    // The second-factor user is the account with uid 3.
    assertEquals(3, AppCache.INSTANCE.getAccount().getUid());
  }

  static EditText findEditText(android.app.Dialog dialog) {
    // Walks breadth-first from the dialog window's decor view and returns the first EditText it
    // meets. It returns null when there is none, so the caller's wait repeats until the layout
    // holds the field.
    java.util.ArrayDeque<android.view.View> views = new java.util.ArrayDeque<>();
    views.add(dialog.getWindow().getDecorView());
    while (!views.isEmpty()) {
      android.view.View view = views.poll();
      if (view instanceof EditText) return (EditText) view;
      if (view instanceof android.view.ViewGroup) {
        for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) views.add(((android.view.ViewGroup) view).getChildAt(i));
      }
    }
    return null;
  }
}
