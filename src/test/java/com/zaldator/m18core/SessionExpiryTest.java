/*
 * Logs the admin in, then has the server expire its tokens, so the next server call from a screen
 * meets an expired token and raises a re-login dialog. The QR login screen is used only as a
 * screen that calls the server on start. Without pending offline data, the dialog's positive
 * button leads to the login screen. With pending data reported through the login hooks, the dialog
 * asks for the password and logs in again in place. Teardown resets the singletons the tests
 * change, since they outlive a single test.
 */
package com.zaldator.m18core;

import static com.zaldator.AppTestSupport.idleUntil;
import static com.zaldator.AppTestSupport.logInToHome;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.zaldator.m18core.activity.LoginActivity;
import com.zaldator.m18core.activity.QrLoginActivity;
import com.zaldator.m18core.bean.Account;
import com.zaldator.m18mobile.AppCache;
import com.zaldator.m18mobile.LoginHooks;
import com.zaldator.m18mobile.SessionExpiryHandler;
import com.zaldator.stubs.server.ServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SessionExpiryTest {
  private ServerStub server;
  private QrLoginActivity screen;

  /** Logged in, then the server expires the token while the user is on a screen that calls it. */
  @Before
  public void expireWhileOnAScreen() {
    server = ServerStub.start();
    logInToHome(server, "admin", "admin123");
    server.expireTokens();
  }

  @After
  public void stopServer() {
    server.stop();
    // The showing flag, the expiry callback and the offline-data source all live in singletons, so
    // each is put back here; otherwise one test's leftovers could change what the next test's
    // dialog does.
    SessionExpiryHandler.INSTANCE.setReLoginShowing(false);
    LoginHooks.INSTANCE.setOnTokenExpired(null);
    LoginHooks.INSTANCE.setWmsSource(new LoginHooks.WmsDataSource() {
      @Override
      public boolean isExistWmsOfflineData() {
        return false;
      }
    });
  }

  private AlertDialog callServerAndWaitForDialog() {
    // Any text ending in a key query serves as the scan here; the screen only needs to reach the
    // server.
    screen = Robolectric.buildActivity(QrLoginActivity.class,
        new Intent().putExtra("result", "x?key=" + server.createQrKey())).setup().get();
    // Waits for a showing AlertDialog, which is the re-login dialog raised by the expired token.
    idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
    return (AlertDialog) ShadowDialog.getLatestDialog();
  }

  @Test
  public void expiredTokenLeadsToTheLoginScreen() {
    AlertDialog dialog = callServerAndWaitForDialog();
    assertEquals(Account.State.TOKEN_EXPIRED, AppCache.INSTANCE.getAccount().getState());
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    Intent[] started = new Intent[1];
    // The one-element array lets the lambda store the intent it found, since a lambda can only
    // capture effectively final locals.
    idleUntil(() -> (started[0] = shadowOf(screen).getNextStartedActivity()) != null);
    Intent next = started[0];
    assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
  }

  @Test
  public void withOfflineDataPendingTheUserLogsInAgainInPlace() {
    LoginHooks.INSTANCE.setWmsSource(new LoginHooks.WmsDataSource() {
      @Override
      public boolean isExistWmsOfflineData() {
        return true;
      }
    });
    AlertDialog dialog = callServerAndWaitForDialog();
    EditText password = dialog.findViewById(R.id.met_password);
    password.setText("admin123");
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // The account returning to the LOGIN state shows the re-login succeeded without leaving the
    // screen.
    idleUntil(() -> AppCache.INSTANCE.getAccount().getState() == Account.State.LOGIN);
    Dialog latest = ShadowDialog.getLatestDialog();
    idleUntil(() -> !latest.isShowing());
  }

  @Test
  public void anEmptyPasswordReopensTheDialogJustOnce() {
    LoginHooks.INSTANCE.setWmsSource(new LoginHooks.WmsDataSource() {
      @Override
      public boolean isExistWmsOfflineData() {
        return true;
      }
    });
    AlertDialog dialog = callServerAndWaitForDialog();
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // Submitting with no password closes the dialog and opens a fresh one in its place.
    idleUntil(() -> !dialog.isShowing() && ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
    // another call to the server finds the token still expired
    int[] expired = new int[1];
    // Counting calls to the expiry hook proves the second server call really went down the expiry
    // path before the dialogs are counted.
    LoginHooks.INSTANCE.setOnTokenExpired(() -> {
      expired[0]++;
      return kotlin.Unit.INSTANCE;
    });
    callServerAndWaitForDialog();
    idleUntil(() -> expired[0] > 0);
    // Only dialogs with the password field are counted, and just one may be showing, so a second
    // expiry must not stack another re-login dialog on the reopened one.
    long showing = ShadowDialog.getShownDialogs().stream()
        .filter(shown -> shown.isShowing() && shown.findViewById(R.id.met_password) != null).count();
    assertEquals(1, showing);
  }
}
