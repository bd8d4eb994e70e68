package com.zaldator.m18core.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zaldator.m18base.base.BaseFragment;
import com.zaldator.m18core.R;
import com.zaldator.m18mobile.LoginFragmentListener;

/** The login form: login code, password and server. */
public class LoginFragment extends BaseFragment {
  private LoginFragmentListener loginListener;
  public EditText etLoginCode;
  public EditText etPassword;
  public EditText etServer;

  public void setLoginListener(LoginFragmentListener loginListener) {
    this.loginListener = loginListener;
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.m18core_fragment_login, container, false);
    etLoginCode = view.findViewById(R.id.et_login_code);
    etPassword = view.findViewById(R.id.et_password);
    etServer = view.findViewById(R.id.et_server);
    return view;
  }
}
