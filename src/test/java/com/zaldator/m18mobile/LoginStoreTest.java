/*
 * Checks LoginStore's first load, which moves a login saved in the older preferences file into the
 * store and records version 3. The test writes that file, loads a new store and checks the
 * migrated values. It then loads a second time to show that the migration does not run again.
 */
package com.zaldator.m18mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zaldator.m18core.bean.Account;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginStoreTest {

  @Test
  public void firstLoadMigratesTheLegacyLoginOnceUpToVersionThree() {
    Context context = RuntimeEnvironment.getApplication();
    // commit() writes synchronously, so the legacy file is complete before the store reads it.
    context.getSharedPreferences(context.getPackageName() + ".login", Context.MODE_PRIVATE).edit()
        .putBoolean("termAgreed", true).putString("server", "{\"serverUrl\":\"http://old.example/\"}").commit();

    LoginStore store = new LoginStore(context);
    store.load();
    assertTrue(store.isTermAgreed());
    assertEquals("http://old.example/", store.getServer().getServerUrl());
    assertEquals(Account.State.LOGOUT, store.getAccount().getState());
    assertEquals(3, store.getInt("version", 0));

    // a later load finds version 3 and runs no migration again
    store.setTermAgreed(false);
    // The legacy file still says termAgreed is true, so a rerun of the migration would restore
    // true; reading false back proves that the version check stopped it.
    store.load();
    assertEquals(false, store.isTermAgreed());
  }
}
