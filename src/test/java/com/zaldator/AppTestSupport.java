/*
 * Test helpers that drive the app under Robolectric through its real screens. launchToLogin resets
 * the session singletons and starts the launcher, setServer sets the server url, and typeLogin
 * submits the login form. follow moves on to whichever activity the current one started, building
 * it with setup(). idleUntil does all the waiting by advancing the main looper and sleeping
 * briefly, which gives background threads time to run. logInToHome and openModule chain these
 * steps and finish by finding a menu row by its label.
 */
package com.zaldator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldator.m18core.R;
import com.zaldator.m18core.activity.HomeActivity;
import com.zaldator.m18core.activity.LoginActivity;
import com.zaldator.m18core.activity.ServerSettingActivity;
import com.zaldator.m18core.bean.Account;
import com.zaldator.m18core.bean.Server;
import com.zaldator.m18mobile.AppCache;
import com.zaldator.m18mobile.LoginStore;
import com.zaldator.m25.activity.LauncherActivity;
import com.zaldator.stubs.server.ServerStub;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Drives the app as a user would: from the launcher, through its screens, to the server stand-in. */
public final class AppTestSupport {
  private AppTestSupport() {
  }

  /** Runs the main looper (and lets the io threads work) until the condition holds, for at most 10 s. */
  public static void idleUntil(BooleanSupplier condition) {
    long deadline = System.nanoTime() + 20_000_000_000L; // background threads are slow on a busy machine
    // The loop runs at least 200 times and then continues until 20 s of real time have passed.
    // Each pass advances the looper clock by 50 ms and sleeps 10 ms, so 200 passes cover 10 s of
    // looper time.
    for (int i = 0; i < 200 || System.nanoTime() < deadline; i++) {
      // Checked before idling, so a condition that already holds returns without moving the looper
      // at all.
      if (condition.getAsBoolean()) return;
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      try {
        Thread.sleep(10);
      } catch (InterruptedException e) {
        // Turns the interrupt into an unchecked failure, so the helper needs no throws clause.
        throw new IllegalStateException(e);
      }
    }
    throw new AssertionError("timed out");
  }

  /** The next activity that the given one started, created and shown. */
  public static <T extends Activity> T follow(Activity from, Class<T> type) {
    Intent[] next = new Intent[1];
    // The array lets the lambda keep the intent it peeked; peeking leaves the intent queued, so
    // the check can be repeated safely.
    idleUntil(() -> (next[0] = shadowOf(from).peekNextStartedActivity()) != null);
    // The intent is removed now that it has been read, so a later follow from the same activity
    // sees the next one.
    shadowOf(from).getNextStartedActivity();
    // Compared by class name; a different activity fails the test, naming the one that was opened.
    if (!type.getName().equals(next[0].getComponent().getClassName())) {
      throw new AssertionError("opened " + next[0].getComponent().getClassName());
    }
    // setup() takes the activity through create, start, postCreate, resume and visible, so its
    // views can be clicked at once.
    return Robolectric.buildActivity(type, next[0]).setup().get();
  }

  /**
   * The login screen, reached from the launcher on a first run. The session singletons outlive a
   * test in its JVM: they are emptied first, as a new install has them.
   */
  public static LoginActivity launchToLogin() {
    // Done before the launcher is built, so it starts from the reset state.
    LoginStore.instance = null;
    AppCache.INSTANCE.updateAccount(new Account());
    AppCache.INSTANCE.saveServer(new Server());
    LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class,
        new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
    return follow(launcher, LoginActivity.class);
  }

  /** Server setup from the login form: the url typed and saved; back on the login form. */
  public static void setServer(LoginActivity login, String url) {
    login.findViewById(R.id.btn_server).performClick();
    ServerSettingActivity setting = follow(login, ServerSettingActivity.class);
    setting.findViewById(R.id.rb_url).performClick();
    ((EditText) setting.findViewById(R.id.et_server_value)).setText(url);
    setting.findViewById(R.id.btn_save).performClick();
    // Waits only for the settings screen to finish; the login activity it returns to is the one
    // passed in.
    idleUntil(setting::isFinishing);
  }

  /** Logged in from the first run as that user of the stand-in, on the home screen. */
  public static HomeActivity logInToHome(ServerStub server, String loginCode, String password) {
    LoginActivity login = launchToLogin();
    setServer(login, server.url());
    // The home screen is reached only if the ServerStub at this url accepts the code and password.
    typeLogin(login, loginCode, password);
    return follow(login, HomeActivity.class);
  }

  /** Logged in as that user and on the screen of the menu's module of that name. */
  public static <T extends Activity> T openModule(ServerStub server, String user, String password, String module,
      Class<T> type) {
    HomeActivity home = logInToHome(server, user, password);
    RecyclerView menu = home.findViewById(com.zaldator.m18core.R.id.rv_module);
    View[] item = new View[1];
    // Menu rows arrive after loading, so the lookup is repeated until the named row appears.
    idleUntil(() -> (item[0] = menuItem(menu, module)) != null);
    item[0].performClick();
    return follow(home, type);
  }

  private static View menuItem(RecyclerView menu, String name) {
    // the merged menu is longer than the screen: each row is scrolled to before it is read
    for (int i = 0; menu.getAdapter() != null && i < menu.getAdapter().getItemCount(); i++) {
      // Idling after the scroll lets the layout pass bind row i, so
      // findViewHolderForAdapterPosition has a holder to return.
      menu.scrollToPosition(i);
      shadowOf(Looper.getMainLooper()).idle();
      View row = menu.findViewHolderForAdapterPosition(i).itemView;
      TextView text = row.findViewById(com.zaldator.m18core.R.id.tv_name);
      // Needs an exact label match and takes the first; null after the whole list means not found
      // yet, which idleUntil retries.
      if (name.equals(text.getText().toString())) return row;
    }
    return null;
  }

  /**
   * Fills both fields and taps login without waiting; callers use follow to reach the next screen.
   */
  public static void typeLogin(LoginActivity login, String loginCode, String password) {
    ((EditText) login.findViewById(R.id.et_login_code)).setText(loginCode);
    ((EditText) login.findViewById(R.id.et_password)).setText(password);
    login.findViewById(R.id.btn_login).performClick();
  }
}
