/*
 * Keeps login data in a versioned preferences store named "m18login". The terms flag, device id
 * and regKey are stored as plain values, and the server, account and user as JSON strings.
 * getVersion reports version 3, and getMigrations lists three steps that each move the data up one
 * version, from 0 to 3. A single shared instance is reached through getInstance.
 */
package com.zaldator.m18mobile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.zaldator.m18core.bean.Account;
import com.zaldator.m18core.bean.Server;
import com.zaldator.m18core.bean.User;

public class LoginStore extends VersionedPreferences {
  // Copies the term agreement and the server from the legacy store.
  public static final PreferenceMigration MIGRATION_0_1 = new PreferenceMigration(0, 1) {
    @Override public void migrate(@NonNull BaseSharedPreferences sharedPreferences) {
      LoginStore store = (LoginStore) sharedPreferences;
      LegacyLoginPreferences oldStore = new LegacyLoginPreferences(store.context);
      store.setTermAgreed(oldStore.isTermAgreed());
      store.putString("server", oldStore.getServerJson());
    }
  };

  /**
   * Copies the account's URL onto the stored server and writes the server back.
   */
  public static final PreferenceMigration MIGRATION_1_2 = new PreferenceMigration(1, 2) {
    @Override public void migrate(@NonNull BaseSharedPreferences sharedPreferences) {
      LoginStore store = (LoginStore) sharedPreferences;
      Account account = store.getAccount();
      Server server = store.getServer();
      server.setUrl(account.getUrl());
      store.saveServer(server);
    }
  };

  // Derives the account state from the presence of a refresh token.
  public static final PreferenceMigration MIGRATION_2_3 = new PreferenceMigration(2, 3) {

    @Override
    public void migrate(@NonNull BaseSharedPreferences sharedPreferences) {
      LoginStore store = (LoginStore) sharedPreferences;
      Account account = store.getAccount();
      // An empty or missing refresh token maps to LOGOUT, and any other value maps to LOGIN.
      if (!TextUtils.isEmpty(account.getRefreshToken())) {
        account.setState(Account.State.LOGIN);
      } else {
        account.setState(Account.State.LOGOUT);
      }
      store.saveAccount(account);
    }
  };

  @SuppressLint("StaticFieldLeak")
  public static LoginStore instance;

  public LoginStore(Context context) {
    this(context, "m18login");
  }

  public LoginStore(Context context, String name) {
    super(context, name);
  }

  /**
   * Synchronized so that concurrent first calls create one store. The context from the first call
   * is kept, and contexts passed in later calls are ignored.
   */
  public static synchronized LoginStore getInstance(Context context) {
    if (instance == null) {
      instance = new LoginStore(context);
    }
    return instance;
  }

  @Override
  public int getVersion() {
    return 3;
  }

  @Override
  public PreferenceMigration[] getMigrations() {
    return new PreferenceMigration[] {MIGRATION_0_1, MIGRATION_1_2, MIGRATION_2_3};
  }

  public boolean isTermAgreed() {
    return getBoolean("termAgreed", false);
  }

  public void setTermAgreed(boolean agree) {
    putBoolean("termAgreed", agree);
  }

  public Server getServer() {
    String json = getString("server", "");
    // When no JSON is saved, this returns a new default Server rather than null, so migrations and
    // callers can modify it directly.
    return json.isEmpty() ? new Server() : JSON.parseObject(json, Server.class);
  }

  public void saveServer(@NonNull Server server) {
    putString("server", JSON.toJSONString(server));
  }

  public Account getAccount() {
    String json = getString("account", "");
    // Uses the same fallback as getServer: an empty value gives a fresh Account.
    return json.isEmpty() ? new Account() : JSON.parseObject(json, Account.class);
  }

  public void saveAccount(@NonNull Account account) {
    putString("account", JSON.toJSONString(account));
  }

  public String getDeviceId() {
    // Returns an empty string when no device id has been saved.
    return getString("deviceId", "");
  }

  public void saveDeviceId(String deviceId) {
    putString("deviceId", deviceId);
  }

  public String getRegKey() {
    return getString("regKey", "");
  }

  public void saveRegKey(String regKey) {
    putString("regKey", regKey);
  }

  public User getUser() {
    String json = getString("user", "");
    // TextUtils.isEmpty also treats a null string as empty, so a null value gives a fresh User.
    return TextUtils.isEmpty(json) ? new User() : JSON.parseObject(json, User.class);
  }

  public void saveUser(User user) {
    putString("user", JSON.toJSONString(user));
  }
}
