/*
 * Fragment with an empty layout that goes straight to the camera. It opens the camera when first
 * created and again once permissions are granted, and it closes itself when permissions are
 * refused, the capture is cancelled or the captured media is not accepted. Accepted media is
 * dispatched as the result.
 */
package com.zaldator.m18mobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.luck.picture.lib.R;
import com.luck.picture.lib.entity.LocalMedia;

public class PictureEmptyFragment extends PictureBaseFragment {
  public static final String TAG = PictureEmptyFragment.class.getSimpleName();
  public static PictureEmptyFragment newInstance() {
    return new PictureEmptyFragment();
  }
  @Override
  public int getLayoutId() {
    return R.layout.ps_empty;
  }

  @Override
  public void onPermissionsResult(String[] permissions) {
    showPermissionTip(false, null);
    boolean isHasPermission;
    // A configured permission checker takes precedence. Otherwise PermissionUtils decides, and its
    // storage check is used only when SdkVersionUtils does not report storage exemption.
    if (config.permissionChecker != null) {
      isHasPermission = config.permissionChecker.hasPermissions(this, permissions);
    } else {
      isHasPermission = PermissionUtils.hasCameraPermission(getContext());
      if (!SdkVersionUtils.isStorageExempt()) {
        isHasPermission = PermissionUtils.hasStoragePermission(getContext());
      }
    }
    if (isHasPermission) {
      openCamera();
    } else {
      // The toast names the first missing permission, camera before storage; the fragment closes
      // either way.
      if (!PermissionUtils.hasCameraPermission(getContext())) {
        ToastHelper2.showToast(getContext(), getString(R.string.ps_camera));
      } else if (!PermissionUtils.hasStoragePermission(getContext())) {
        ToastHelper2.showToast(getContext(), getString(R.string.ps_jurisdiction));
      }
      closeFragment();
    }
    // Reset on both branches, after the camera opens or after the fragment closes.
    PermissionHolder.requestedPermissions = new String[]{};
  }

  @Override
  public void onMediaSelected(LocalMedia media) {
    // A return of 0 from addSelectedMedia counts as acceptance; any other value closes the
    // fragment.
    if (addSelectedMedia(media, false) == 0) {
      dispatchResult();
    } else {
      closeFragment();
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == Activity.RESULT_CANCELED) {
      closeFragment();
    }
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // A non-null state means the fragment is being recreated, so the camera is not opened a second
    // time.
    if (savedInstanceState == null) {
      openCamera();
    }
  }

}
