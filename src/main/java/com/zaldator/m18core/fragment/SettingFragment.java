/*
 * Inflates the settings layout and forwards each of its four buttons to the matching method of
 * SettingFragmentListener. It holds no state and does no work itself.
 */
package com.zaldator.m18core.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zaldator.m18base.base.BaseFragment;
import com.zaldator.m18core.R;
import com.zaldator.m18mobile.SettingFragmentListener;

/** The settings: language, privacy policy, server and logout, one row each. */
public class SettingFragment extends BaseFragment {
  private SettingFragmentListener listener;

  /**
   * Must be set before any button is tapped, because the clicks call it without a null check.
   */
  public void setListener(SettingFragmentListener listener) {
    this.listener = listener;
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.m18core_fragment_setting, container, false);
    view.findViewById(R.id.btn_language).setOnClickListener(v -> listener.openLanguage());
    view.findViewById(R.id.btn_policy).setOnClickListener(v -> listener.openPolicy());
    view.findViewById(R.id.btn_server).setOnClickListener(v -> listener.openServer());
    // Logout is passed on like the others, with no confirmation here.
    view.findViewById(R.id.btn_logout).setOnClickListener(v -> listener.logout());
    return view;
  }
}
