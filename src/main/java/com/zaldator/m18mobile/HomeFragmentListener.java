package com.zaldator.m18mobile;

import android.annotation.SuppressLint;

import com.zaldator.m18base.model.ModuleNode;
import com.zaldator.m18core.fragment.HomeFragment;
import com.zaldator.m18core.model.Module;

/**
 * What the menu does: brings the user's modules (synced from the server when none are held yet),
 * opens a branch inside the menu and a module through ModuleHelper.
 */
public class HomeFragmentListener {
  public final HomeFragment fragment;

  public HomeFragmentListener(HomeFragment fragment) {
    this.fragment = fragment;
  }

  @SuppressLint("CheckResult")
  public void loadModules() {
    if (!AppCache.INSTANCE.getModuleTree().isEmpty()) {
      fragment.showNode(ModuleNode.ROOT.getCode());
      return;
    }
    ModuleHelper.INSTANCE.syncAppData(fragment.requireContext(), SessionHelper.getAccount())
        .compose(SchedulerProvider3.applySchedulers())
        .compose(LifecycleBinder2.from(fragment).bindToLifecycle())
        .subscribe(done -> fragment.showNode(ModuleNode.ROOT.getCode()), new ErrorConsumer() {
          @Override
          public void onError(Throwable throwable) {
            fragment.showToast(String.valueOf(throwable.getMessage()));
          }
        });
  }

  public void openSettings() {
    ApiVersionChecker.getService().openSettings(fragment.requireContext(), null);
  }

  public void onModuleClicked(Module module) {
    if (module.isBranch()) {
      fragment.showNode(module.getModule());
    } else if (HomeFragment.isEnabled(ModuleConfigManager.INSTANCE.findNode(module.getModule()))) {
      ModuleHelper.INSTANCE.openModule(fragment.requireActivity(), module, null);
    }
  }

}
