/*
 * Opens the staff card through the staff user's menu entry and checks three things: the screen
 * shows the user's name, it fetches the card from the server only when asked, and its NFC button
 * sends the user to the system NFC settings.
 */
package com.zaldator.m18core;

import static com.zaldator.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;
import android.widget.TextView;

import com.zaldator.m18core.activity.StaffCardActivity;
import com.zaldator.m18payessp.EsspModules;
import com.zaldator.stubs.server.ServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The staff card from the menu: the user, the card the server gives, the NFC settings. */
@RunWith(RobolectricTestRunner.class)
public class StaffCardTest {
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
  public void theCardIsShownAndNfcSettingsOpen() {
    StaffCardActivity card = EsspModules.open(server, "staff", "staff123", "Staff Card", StaffCardActivity.class);
    // The show-card button appears once the screen has loaded, so the name is read only after
    // that.
    idleUntil(() -> card.findViewById(R.id.btn_show_card).isShown());
    assertEquals("Staff Member", ((TextView) card.findViewById(R.id.tv_user)).getText().toString());
    card.findViewById(R.id.btn_show_card).performClick();
    // The card text arrives from the server after the click, so its value is waited for instead of
    // read at once.
    idleUntil(() -> ((TextView) card.findViewById(R.id.tv_card)).getText().toString().equals("STAFF-102-STAFF"));
    card.findViewById(R.id.btn_nfc).performClick();
    assertEquals(Settings.ACTION_NFC_SETTINGS, shadowOf(card).getNextStartedActivity().getAction());
  }
}
