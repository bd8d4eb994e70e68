/*
 * Base for module screens: it shows one container layout and fixes the order of the subclass's
 * hooks. It offers activity-scoped view models through getConfig. addFragment shows a fragment in
 * the container and gives M18FragmentBase fragments the same container id for the screens they
 * open.
 */
package com.zaldator.m18base.base.m18;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.zaldator.m18base.R;
import com.zaldator.m18base.base.BaseActivity;
import com.zaldator.m18mobile.EmptyViewModel;
import com.zaldator.m18mobile.M18FragmentBase;

/**
 * Screen base of the modules: one fragment container unless the subclass names its own layout;
 * its behaviour runs as initData (given the intent's extras), bindConfig, initView.
 */
public abstract class M18Activity extends BaseActivity {

  /**
   * Public so a subclass with its own layout can point it at another container before any fragment
   * is added.
   */
  public int mContainerId = R.id.fl_container;
  /** The module the screen shows, as its initData reads it. */
  public String moduleName;

  @Override
  public int onBindLayoutID() {
    return R.layout.m18base_activity_container;
  }

  @Override
  public void initBehavior(Bundle savedInstanceState) {
    // the screen's input is its intent's extras (never null), read before its views are made
    initData(getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle());
    bindConfig();
    initView();
  }

  public abstract void initView();

  public abstract void initData(Bundle savedInstanceState);

  public abstract void bindConfig();

  /** The screen's shared state of that type, kept while the screen lives. */
  public <K extends EmptyViewModel> K getConfig(Class<K> modelClass) {
    // Scoped to this activity, so every call with the same class returns the same instance until
    // the screen is destroyed.
    return new ViewModelProvider(this).get(modelClass);
  }

  /** The module this screen was opened for: the "moduleName" extra. */
  public String getModuleName() {
    // Read from the intent on each call, and null when the extra is missing.
    return getIntent().getStringExtra("moduleName");
  }

  /** Shows the fragment in the screen's container, where the screens it opens go too. */
  public void addFragment(Fragment fragment) {
    // The container id is set before the add, so the fragment knows its container when it starts.
    if (fragment instanceof M18FragmentBase) ((M18FragmentBase) fragment).setContainerId(mContainerId);
    getMacFragmentDelegate().addFragment(mContainerId, getSupportFragmentManager(), fragment, null);
  }
}
