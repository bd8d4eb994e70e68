package com.zaldator.m18base.base.m18;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.zaldator.m18base.R;
import com.zaldator.m18base.base.BaseActivity;
import com.zaldator.m18mobile.EmptyViewModel;

/**
 * Screen base of the modules: one fragment container unless the subclass names its own layout;
 * its behaviour runs as initData (given the intent's extras), bindConfig, initView.
 */
public abstract class M18Activity extends BaseActivity {

  public int mContainerId = R.id.fl_container;

  @Override
  public int onBindLayoutID() {
    return R.layout.m18base_activity_container;
  }

  @Override
  public void initBehavior(Bundle savedInstanceState) {
    initData(getIntent().getExtras());
    bindConfig();
    initView();
  }

  public abstract void initView();

  public abstract void initData(Bundle savedInstanceState);

  public abstract void bindConfig();

  /** The screen's shared state of that type, kept while the screen lives. */
  public <K extends EmptyViewModel> K getConfig(Class<K> modelClass) {
    return new ViewModelProvider(this).get(modelClass);
  }

  /** The module this screen was opened for: the "moduleName" extra. */
  public String getModuleName() {
    return getIntent().getStringExtra("moduleName");
  }

  public void addFragment(Fragment fragment) {
    getMacFragmentDelegate().addFragment(mContainerId, getSupportFragmentManager(), fragment, null);
  }
}
