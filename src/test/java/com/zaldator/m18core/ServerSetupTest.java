/*
 * Opens server setup from the login screen and checks what the setting screen saves or refuses.
 * Each test picks a value's type with a radio button and types into one shared field, then tests
 * the connection or saves. Results are read from toasts, from whether the screen finishes, and
 * from the login and preference stores. The company-id cases first point the app at the running
 * server by URL, because the id is looked up through that server.
 */
package com.zaldator.m18core;

import static com.zaldator.AppTestSupport.follow;
import static com.zaldator.AppTestSupport.idleUntil;
import static com.zaldator.AppTestSupport.launchToLogin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;
import android.widget.TextView;

import com.zaldator.m18core.activity.LoginActivity;
import com.zaldator.m18core.activity.ServerSettingActivity;
import com.zaldator.m18mobile.LoginStore;
import com.zaldator.m18mobile.PreferenceStore;
import com.zaldator.stubs.server.ServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ServerSetupTest {
  private ServerStub server;
  private LoginActivity login;
  private ServerSettingActivity setting;

  @Before
  public void openServerSetup() {
    server = ServerStub.start();
    login = launchToLogin();
    login.findViewById(R.id.btn_server).performClick();
    setting = follow(login, ServerSettingActivity.class);
  }

  @After
  public void stopServer() {
    server.stop();
  }

  /**
   * Clicks the type first and types second, so the value is entered while the chosen type is
   * selected.
   */
  private void enter(int type, String value) {
    setting.findViewById(type).performClick();
    ((EditText) setting.findViewById(R.id.et_server_value)).setText(value);
  }

  @Test
  public void companyIdResolvesToItsServerAndIsSaved() {
    // the app reaches the stand-in through its own setting: the url first, for the lookup
    enter(R.id.rb_url, server.url());
    setting.findViewById(R.id.btn_test).performClick();
    idleUntil(() -> "Connected to the server".equals(ShadowToast.getTextOfLatestToast()));

    enter(R.id.rb_company, "demo");
    setting.findViewById(R.id.btn_save).performClick();
    idleUntil(setting::isFinishing);
    // The stored server can be updated after the screen has finished, so this waits for the
    // company id instead of reading it once.
    idleUntil(() -> "demo".equals(LoginStore.getInstance(login).getServer().getM18Id()));
    assertEquals(server.url(), LoginStore.getInstance(login).getServer().getUrl());
    assertEquals(Boolean.TRUE, LoginStore.getInstance(login).getServer().getEnableRegDevice());
    // The default passed is true, so this holds only if saving actually stored false for the
    // domain login switch.
    assertFalse(PreferenceStore.getInstance(login).getBoolean("domainLoginEnabled", true));
    // A fresh login screen shows that the saved company id is now what it displays for the server.
    login = org.robolectric.Robolectric.buildActivity(LoginActivity.class).setup().get();
    assertEquals("demo", ((TextView) login.findViewById(R.id.tv_server)).getText().toString());
  }

  @Test
  public void urlThatIsNotHttpIsRefused() {
    enter(R.id.rb_url, "ftp://files.example/");
    setting.findViewById(R.id.btn_save).performClick();
    assertEquals(login.getString(R.string.m18core_message_server_url_illegal), ShadowToast.getTextOfLatestToast());
    // The refusal is checked straight after the click, with no waiting, so its toast must be
    // raised during the save click itself.
    assertFalse(setting.isFinishing());
  }

  @Test
  public void unknownCompanyIdIsRefusedWithItsMessage() {
    enter(R.id.rb_url, server.url());
    setting.findViewById(R.id.btn_test).performClick();
    // Any toast means the connection test has answered; the company id is typed only after that.
    idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
    enter(R.id.rb_company, "nosuch");
    setting.findViewById(R.id.btn_save).performClick();
    String expected = login.getString(R.string.m18core_message_company_id_error, "aiM18");
    idleUntil(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    assertFalse(setting.isFinishing());
  }
}
