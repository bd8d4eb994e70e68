/*
 * Drives the QR login screen against a running server after the admin has logged in, feeding it
 * scanned text as the activity would receive it. One test takes a key the server created through
 * to the login button and checks that the server marks that key logged in. The other checks that
 * the button stays disabled for text without a key and for a key the server does not know.
 */
package com.zaldator.m18core;

import static com.zaldator.AppTestSupport.idleUntil;
import static com.zaldator.AppTestSupport.logInToHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.zaldator.m18core.activity.QrLoginActivity;
import com.zaldator.stubs.server.ServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QrLoginTest {
  private ServerStub server;

  @Before
  public void logIn() {
    server = ServerStub.start();
    logInToHome(server, "admin", "admin123");
  }

  @After
  public void stopServer() {
    server.stop();
  }

  /**
   * The scanned text travels in the "result" extra, and setup runs the activity through start-up
   * so it acts on that text at once.
   */
  private QrLoginActivity scan(String text) {
    return Robolectric.buildActivity(QrLoginActivity.class,
        new Intent().putExtra("result", text)).setup().get();
  }

  @Test
  public void scannedWebPageIsLoggedInAsThisUser() {
    String key = server.createQrKey();
    QrLoginActivity qr = scan(server.url() + "qrlogin?key=" + key);
    idleUntil(() -> qr.findViewById(R.id.btn_login).isEnabled());
    qr.findViewById(R.id.btn_login).performClick();
    idleUntil(qr::isFinishing);
    assertEquals("loggedIn", server.qrState(key));
  }

  @Test
  public void codeWithoutKeyOrUnknownKeyCannotLogIn() {
    QrLoginActivity noKey = scan("https://elsewhere.example/page");
    assertFalse(noKey.findViewById(R.id.btn_login).isEnabled());

    QrLoginActivity unknown = scan(server.url() + "qrlogin?key=0000");
    // Idles a full second so the server's answer about the unknown key has had time to arrive;
    // asserting straight away could pass before any answer came back.
    long answered = System.currentTimeMillis() + 1000;
    idleUntil(() -> System.currentTimeMillis() > answered);
    assertFalse(unknown.findViewById(R.id.btn_login).isEnabled());
  }
}
