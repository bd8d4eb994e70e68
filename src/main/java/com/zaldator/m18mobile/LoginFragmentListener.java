package com.zaldator.m18mobile;

import com.zaldator.m18core.activity.LoginActivity;
import com.zaldator.m18core.fragment.LoginFragment;

/** What the login form's actions do, for the login screen that hosts it. */
public class LoginFragmentListener {
  public final LoginActivity activity;
  public final LoginFragment fragment;

  public LoginFragmentListener(LoginActivity activity, LoginFragment fragment) {
    this.activity = activity;
    this.fragment = fragment;
  }
}
