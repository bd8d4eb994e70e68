/*
 * Builds the login form, fills in the login code from the stored account, and passes the code and
 * password to the LoginFragmentListener on tap. A button opens ServerSettingActivity, and the
 * server label is refreshed on each resume so that it shows a server saved there.
 */
package com.zaldator.m18core.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zaldator.m18base.base.BaseFragment;
import com.zaldator.m18core.R;
import com.zaldator.m18core.activity.ServerSettingActivity;
import com.zaldator.m18mobile.LoginFragmentListener;
import com.zaldator.m18mobile.LoginStore;
import com.zaldator.m18mobile.SessionHelper;

/** The login form: login code and password, the server the app is set to and a way to change it. */
public class LoginFragment extends BaseFragment {
  private LoginFragmentListener loginListener;
  public EditText etLoginCode;
  public EditText etPassword;
  public TextView tvServer;

  /**
   * Must be called before the login button is tapped, because the click uses it without a check.
   */
  public void setLoginListener(LoginFragmentListener loginListener) {
    this.loginListener = loginListener;
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.m18core_fragment_login, container, false);
    etLoginCode = view.findViewById(R.id.et_login_code);
    etPassword = view.findViewById(R.id.et_password);
    tvServer = view.findViewById(R.id.tv_server);
    // Only the code is filled in; the password field always starts empty.
    etLoginCode.setText(LoginStore.getInstance(requireContext()).getAccount().getLoginCode());
    view.findViewById(R.id.btn_server).setOnClickListener(v -> startActivity(new Intent(requireContext(), ServerSettingActivity.class)));
    view.findViewById(R.id.btn_login).setOnClickListener(v ->
        loginListener.login(etLoginCode.getText().toString(), etPassword.getText().toString(), ""));
    return view;
  }

  @Override
  public void onResume() {
    super.onResume();
    tvServer.setText(SessionHelper.getServerAddress());
  }
}
