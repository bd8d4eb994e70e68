/*
 * A singleton ModuleNavigator that answers from SessionHelper, AppConfig and ContextHolder, and
 * launches the login, home, settings and module screens. Login and settings start their activities
 * directly with the caller's extras, and home goes through an ARouter route. openModule falls back
 * to home for a code the session does not hold. The account getters read
 * SessionHelper.getAccount() on every call, so they follow the current login.
 */
package com.zaldator.m18mobile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zaldator.m18core.activity.LoginActivity;

/** The core module's entry points, handed to ApiVersionChecker by M18CoreAppConfig. */
public class CoreService implements ModuleNavigator {
  private static final CoreService INSTANCE = new CoreService();

  public static CoreService getInstance() {
    return INSTANCE;
  }

  /** Login is needed unless the saved account is logged in. */
  public boolean isLoginRequired() {
    return !SessionHelper.isLoggedIn();
  }

  public void openLogin(Context context, Bundle bundle) {
    Intent intent = new Intent(context, LoginActivity.class);
    if (bundle != null) {
      intent.putExtras(bundle);
    }
    context.startActivity(intent);
  }

  public void openHome(Context context, Bundle bundle) {
    ARouter.getInstance().build("/m18core/HomeActivity").with(bundle).navigation(context);
  }

  public void openSettings(Context context, Bundle bundle) {
    Intent intent = new Intent(context, com.zaldator.m18core.activity.SettingActivity.class);
    if (bundle != null) {
      intent.putExtras(bundle);
    }
    context.startActivity(intent);
  }

  /** The user's module of that code, else home. */
  public void openModule(Context context, String moduleCode, Bundle bundle) {
    // An unknown code lands on home with the same bundle rather than failing.
    com.zaldator.m18core.model.Module module = SessionHelper.findModuleByCode(moduleCode);
    if (module != null) {
      ModuleHelper.INSTANCE.openModule(context, module, bundle);
    } else {
      openHome(context, bundle);
    }
  }

  public boolean isVersionSupported(String m18App, String minVersion) {
    return AppVersionChecker.INSTANCE.isVersionSupported(m18App, minVersion);
  }

  @Override
  public boolean isModuleEnabled(String module) {
    // A module counts as enabled exactly when the session can find it by its code.
    return SessionHelper.findModuleByCode(module) != null;
  }

  /** No module keeps its state here. */
  @Override
  public android.os.Parcelable getModuleParcel(long id) {
    return null;
  }

  /** The session's token, which the server's pages take as their key. */
  @Override
  public String getSessionKey() {
    return SessionHelper.getAccount().getToken();
  }

  @Override
  public String getUrl() {
    return AppConfig.getInstance().getServerUrl();
  }

  @Override
  public String getLanguage() {
    return ModuleMessParser.currentLanguage();
  }

  @Override
  public long getUid() {
    return SessionHelper.getAccount().getUid();
  }

  @Override
  public String getAccountName() {
    return SessionHelper.getAccount().getLoginCode();
  }

  @Override
  public java.util.List<Long> getRecentIds() {
    // Always empty; no recent ids are kept here.
    return java.util.Collections.emptyList();
  }

  @Override
  public boolean isLoggedIn() {
    return SessionHelper.isLoggedIn();
  }

  @Override
  public boolean isOnline() {
    // Needs ContextHolder to have been set at start; otherwise getContext is null and this throws.
    android.net.ConnectivityManager manager = (android.net.ConnectivityManager) ContextHolder.getInstance().getContext()
        .getSystemService(Context.CONNECTIVITY_SERVICE);
    android.net.NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
    // A missing connectivity service and the absence of an active network both count as offline.
    return info != null && info.isConnected();
  }

  @Override
  public boolean hasPermission(String module, String action) {
    // The action argument is not consulted, so any action is permitted in a module the session
    // holds.
    return isModuleEnabled(module);
  }
}
