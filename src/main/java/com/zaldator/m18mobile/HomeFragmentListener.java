/*
 * Handles the menu screen's actions for a HomeFragment. loadModules shows the root node at once
 * when AppCache already holds a module tree; otherwise it syncs app data for the signed-in account
 * and shows the root once that finishes, with the subscription bound to the fragment's lifecycle.
 * A click on a branch opens it inside the menu, and a click on a leaf module opens it only when
 * its config node is enabled. A QR scan forwards the first scanned text to the QR login route.
 */
package com.zaldator.m18mobile;

import android.annotation.SuppressLint;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zaldator.m18base.custom.scan.MNScanManager;
import com.zaldator.m18base.model.ModuleNode;
import com.zaldator.m18core.fragment.HomeFragment;
import com.zaldator.m18core.model.Module;

import java.util.ArrayList;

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
    // A non-empty cached tree skips the server sync entirely.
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

  /** The camera: the web login QR code that it reads opens the QR login screen with the code's text. */
  public void scanQrLogin() {
    MNScanManager.startScan(fragment.requireActivity(), (requestCode, data) -> {
      // A cancelled scan can return null data or no result list; both cases end here without
      // navigating.
      ArrayList<String> codes = data == null ? null : data.getStringArrayListExtra(MNScanManager.INTENT_KEY_RESULT_SUCCESS);
      if (codes != null && !codes.isEmpty()) {
        ARouter.getInstance().build("/m18core/QrLoginActivity").withString("result", codes.get(0))
            .navigation(fragment.requireContext());
      }
    });
  }

  public void onModuleClicked(Module module) {
    if (module.isBranch()) {
      fragment.showNode(module.getModule());
    } else if (HomeFragment.isEnabled(ModuleConfigManager.INSTANCE.findNode(module.getModule()))) {
      // A leaf module whose node is not enabled is ignored on click.
      ModuleHelper.INSTANCE.openModule(fragment.requireActivity(), module, null);
    }
  }

}
