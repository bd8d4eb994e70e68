/*
 * Reads the saved login through a StoreReader opened on AccountStore.NAME for a package, which is
 * this app's own unless another is given.
 */
package com.zaldator.m18mobile;

import android.content.Context;

import com.zaldator.m18core.bean.Account;
import com.zaldator.m18core.bean.Server;
import com.zaldator.m18core.bean.User;

/** The account, server and user that the app package packageName saved in its AccountStore. */
public class LoginDataProvider {
  private final StoreReader reader;

  public LoginDataProvider(Context context) {
    // Uses this app's package, so it reads the store this app wrote.
    this(context, context.getPackageName());
  }

  public LoginDataProvider(Context context, String packageName) {
    reader = new StoreReader(context, packageName, AccountStore.NAME);
  }

  /** A new logged-out Account when none is saved. */
  public Account readAccount() {
    Account account = reader.read("account", Account.class);
    return account != null ? account : new Account();
  }

  public Server readServer() {
    Server server = reader.read("server", Server.class);
    // Same fallback as readAccount: a fresh Server when nothing is stored.
    return server != null ? server : new Server();
  }

  public User readUser() {
    // Unlike the other two reads, this gives null when no user is stored, so callers must check.
    return reader.read("user", User.class);
  }

  public void clear() {
    reader.clear();
  }
}
