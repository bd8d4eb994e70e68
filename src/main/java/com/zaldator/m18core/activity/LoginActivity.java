/*
 * Shows the login screen. onBindLayoutID makes the window draw edge to edge behind transparent
 * system bars and returns the login layout. initView then shows or hides the floating square
 * background according to a boolean resource and adds a LoginFragment wired to a
 * LoginFragmentListener.
 */
package com.zaldator.m18core.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.BindView;

import com.zaldator.m18base.base.m18.M18Activity;
import com.zaldator.m18base.custom.view.floatingSquare.FloatingSquare;
import com.zaldator.m18core.R;
import com.zaldator.m18core.R2;
import com.zaldator.m18core.fragment.LoginFragment;
import com.zaldator.m18mobile.LoginFragmentListener;

public class LoginActivity extends M18Activity {

  @BindView(R2.id.fs_container) public FloatingSquare floatingSquare;

  @Override
  public void initView() {
    if (getResources().getBoolean(R.bool.m18_login_animation_status)) {
      floatingSquare.setVisibility(View.VISIBLE);
    } else {
      floatingSquare.setVisibility(View.GONE);
    }
    showLoginFragment();
  }

  @Override
  public void bindConfig() {

  }

  @Override
  public void initData(Bundle bundle) {

  }

  @Override
  @SuppressLint("ObsoleteSdkInt")
  public int onBindLayoutID() {
    // Window features can only be requested before content is added, so this call relies on
    // onBindLayoutID running before the layout is set.
    getWindow().requestFeature(1);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      Window w = this.getWindow();
      w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
      // These flags let content extend under the status and navigation bars; clearing the
      // translucent flags first lets the transparent bar colours below take effect.
      w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
      w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      w.setStatusBarColor(Color.TRANSPARENT);
      w.setNavigationBarColor(Color.TRANSPARENT);
    }
    return R.layout.m18core_activity_login;
  }

  /**
   * Intent extras become the fragment's arguments, and the listener receives both this activity
   * and the fragment.
   */
  public final void showLoginFragment() {
    LoginFragment fragment = new LoginFragment();
    fragment.setArguments(getIntent().getExtras());
    fragment.setLoginListener(new LoginFragmentListener(this, fragment));
    addFragment(fragment);
  }
}
