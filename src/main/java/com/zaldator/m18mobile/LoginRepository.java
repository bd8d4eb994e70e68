/*
 * Sends one login request and turns its JSON reply into an Account, which saveAccount stores in
 * AppCache and through AppDataSync. It then waits for ModuleHelper's sync before emitting that
 * account.
 */
package com.zaldator.m18mobile;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.zaldator.m18core.bean.Account;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;

/**
 * Logs in to the server the app is set to: on success the account is saved with its tokens,
 * then the user's data and modules are synced.
 */
public class LoginRepository {

  public static Observable<Account> login(Activity activity, String loginCode, String password,
      String refreshToken, String mfaCode, Object customClientSetting) {
    Context context = activity.getApplicationContext();
    Map<String, Object> body = new HashMap<>();
    body.put("loginCode", loginCode);
    body.put("password", password);
    // A null mfa code or refresh token becomes empty text; customClient goes in as given, null
    // included.
    body.put("mfaCode", mfaCode == null ? "" : mfaCode);
    body.put("refreshToken", refreshToken == null ? "" : refreshToken);
    body.put("customClient", customClientSetting);
    return ApiService.login(body)
        .map(result -> saveAccount(context, loginCode, password, result))
        .flatMap(account -> ModuleHelper.INSTANCE.syncAppData(context, account).map(done -> account));
  }

  static Account saveAccount(Context context, String loginCode, String password, JSONObject result) {
    Account account = new Account();
    account.setState(Account.State.LOGIN);
    // getLongValue gives 0 when the reply has no uid; a missing token or refresh token stays null.
    account.setUid(result.getLongValue("uid"));
    account.setLoginCode(loginCode);
    account.setPassword(password);
    account.setToken(result.getString("token"));
    account.setRefreshToken(result.getString("refreshToken"));
    // The url is the server the app is set to when the reply is handled.
    account.setUrl(AppConfig.getInstance().getServerUrl());
    AppCache.INSTANCE.updateAccount(account);
    AppDataSync.saveAccount(context, account);
    return account;
  }
}
