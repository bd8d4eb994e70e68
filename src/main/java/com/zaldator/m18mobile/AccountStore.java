/*
 * Persists login state as preferences named "account". The account, server and user objects are
 * each serialized to a JSON string with fastjson under a key of their own, and the login name is
 * stored as plain text. The writing itself goes through the inherited putString.
 */
package com.zaldator.m18mobile;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.zaldator.m18core.bean.Account;
import com.zaldator.m18core.bean.Server;
import com.zaldator.m18core.bean.User;

/**
 * The account that the app's other packages read (LoginDataProvider): account, server, user and
 * the login name last used.
 */
public class AccountStore extends VersionedPreferences {
  public static final String NAME = "account";

  public AccountStore(Context context) {
    super(context, NAME);
  }

  public void saveAccount(Account account) {
    putString("account", JSON.toJSONString(account));
  }

  public void saveServer(Server server) {
    putString("server", JSON.toJSONString(server));
  }

  public void saveUser(User user) {
    putString("user", JSON.toJSONString(user));
  }

  public void saveLoginName(String loginName) {
    putString("loginName", loginName);
  }
}
