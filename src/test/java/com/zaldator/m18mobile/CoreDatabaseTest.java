/*
 * Checks that a logged-in user's rows survive a simulated process restart and that logging in
 * again overwrites them instead of adding to them. The restart is imitated by closing the Room
 * database, nulling the helper's database field through reflection and clearing AppDataCache's
 * static maps. The launcher activity then reopens the database from the same files. Reads through
 * both the DAOs and AppDataCache must then come from disk. The server stub is started and stopped
 * around the test.
 */
package com.zaldator.m18mobile;

import static com.zaldator.AppTestSupport.idleUntil;
import static com.zaldator.AppTestSupport.launchToLogin;
import static com.zaldator.AppTestSupport.logInToHome;
import static com.zaldator.AppTestSupport.setServer;
import static com.zaldator.AppTestSupport.typeLogin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.zaldator.m18core.activity.LoginActivity;
import com.zaldator.m18core.bean.Account;
import com.zaldator.m25.activity.LauncherActivity;
import com.zaldator.stubs.server.ServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CoreDatabaseTest {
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
  public void loggedInUserOutlivesTheProcessAndALoginReplacesItsRows() throws Exception {
    logInToHome(server, "staff", "staff123");
    Account account = AppCache.INSTANCE.getAccount();
    String url = account.getUrl();
    // Waits until the modules row is written, because clearing the caches earlier would lose data
    // that had never reached the database.
    idleUntil(() -> CoreDatabase.getHelper().database().userModulesDao().findModules(url, 2) != null);

    // the process ends: its caches and its connection go; the app starts again on the same files
    CoreDatabase.getHelper().database().close();
    // With the field nulled, the helper has to open the database again on the next launch instead
    // of returning the closed instance.
    clearStatic(CoreDatabase.getHelper(), "database");
    // The three static maps are emptied so the reads below cannot be answered from memory.
    for (String cache : new String[]{"users", "modules", "entities"}) {
      ((Map<?, ?>) field(AppDataCache.class, cache).get(null)).clear();
    }
    Robolectric.buildActivity(LauncherActivity.class,
        new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
    // The launcher reopens the database asynchronously, so the test polls until the helper holds
    // one again.
    idleUntil(() -> CoreDatabase.getHelper().database() != null);

    M18CoreDatabase database = CoreDatabase.getHelper().database();
    assertEquals("Staff Member", database.userDao().findUser(url, 2).getDesc());
    Context context = RuntimeEnvironment.getApplication();
    assertEquals("staff", AppDataCache.getUser(context, url, 2).getCode());
    assertTrue(AppDataCache.getUserModules(url, 2).getModules().contains("eMyClaim"));
    assertTrue(AppDataCache.getUserModules(url, 2).getModuleSettings().size() > 0);

    // logging in again replaces the user's rows
    database.getOpenHelper().getWritableDatabase().execSQL("UPDATE user SET `desc` = ?", new Object[]{"Before"});
    // The description was overwritten with "Before" just above, so the wait below only passes once
    // the new login has rewritten the row.
    LoginActivity login = launchToLogin();
    setServer(login, server.url());
    typeLogin(login, "staff", "staff123");
    idleUntil(login::isFinishing);
    idleUntil(() -> "Staff Member".equals(database.userDao().findUser(url, 2).getDesc()));
    // Exactly one row in each table shows that the login replaced the user's rows rather than
    // appending new ones.
    assertEquals(1, count(database, "user"));
    assertEquals(1, count(database, "user_modules"));
  }

  private static int count(M18CoreDatabase database, String table) {
    // COUNT(*) always yields exactly one row, so moveToFirst is enough; try-with-resources closes
    // the cursor after reading it.
    try (Cursor rows = database.query("SELECT COUNT(*) FROM " + table, null)) {
      rows.moveToFirst();
      return rows.getInt(0);
    }
  }

  private static Field field(Class<?> type, String name) throws Exception {
    // getDeclaredField only finds fields declared on that exact class, and setAccessible lets
    // private fields be read and written.
    Field field = type.getDeclaredField(name);
    field.setAccessible(true);
    return field;
  }

  private static void clearStatic(Object owner, String name) throws Exception {
    // Looks the field up on owner's runtime class and sets it to null on that owner instance.
    field(owner.getClass(), name).set(owner, null);
  }
}
