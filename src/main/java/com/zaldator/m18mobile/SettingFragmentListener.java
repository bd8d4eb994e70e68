/*
 * Holds the actions behind the rows of a SettingFragment. The language list opens in the
 * fragment's own container, the policy and server settings open as activities, and logout marks
 * the account before going to login.
 */
package com.zaldator.m18mobile;

import android.content.Intent;

import com.zaldator.m18core.activity.PolicyActivity;
import com.zaldator.m18core.activity.ServerSettingActivity;
import com.zaldator.m18core.bean.Account;
import com.zaldator.m18core.fragment.LanguageFragment;
import com.zaldator.m18core.fragment.SettingFragment;

/** What the settings rows do. */
public class SettingFragmentListener {
  public final SettingFragment fragment;

  public SettingFragmentListener(SettingFragment fragment) {
    this.fragment = fragment;
  }

  /** The language list, over the settings. */
  public void openLanguage() {
    fragment.addFragmentAndHide(fragment.getId(), new LanguageFragment(), fragment);
  }

  public void openPolicy() {
    fragment.startActivity(new Intent(fragment.requireContext(), PolicyActivity.class));
  }

  public void openServer() {
    fragment.startActivity(new Intent(fragment.requireContext(), ServerSettingActivity.class));
  }

  /** The account is logged out in memory and in the stores; the login screen replaces every screen. */
  public void logout() {
    // The order matters. The state is set on the cached account, put back into AppCache and saved
    // on the device before navigating, so the logout is stored before any screen leaves.
    Account account = AppCache.INSTANCE.getAccount();
    account.setState(Account.State.LOGOUT);
    AppCache.INSTANCE.updateAccount(account);
    AppDataSync.saveAccount(fragment.requireContext(), account);
    LoginHooks.INSTANCE.navigateToLogin(fragment.requireActivity());
  }
}
