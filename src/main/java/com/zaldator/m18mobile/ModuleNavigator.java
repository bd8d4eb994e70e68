/*
 * Declares what callers may ask of a host: opening home, settings or a named module with a Bundle,
 * checking whether a module is enabled and whether an action is permitted, and reading the session
 * key, URL, language, user, recent ids and login and online state.
 */
package com.zaldator.m18mobile;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import java.util.List;

public interface ModuleNavigator {
    void openHome(Context context, Bundle bundle);

    void openSettings(Context context, Bundle bundle);

    boolean isModuleEnabled(String module);

    void openModule(Context context, String module, Bundle bundle);

    Parcelable getModuleParcel(long id);

    String getSessionKey();

    String getUrl();

    String getLanguage();

    long getUid();

    String getAccountName();

    List<Long> getRecentIds();

    boolean isLoggedIn();

    boolean isOnline();

    boolean hasPermission(String module, String action);
}
