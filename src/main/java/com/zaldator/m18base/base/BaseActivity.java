/*
 * Abstract activity base that subclasses complete through initBehavior and onBindLayoutID, and
 * that supplies shared helpers for runtime permissions, loading and message dialogs, toasts, snack
 * bars and the soft keyboard. In onCreate it either records itself in ActivityStack or finishes
 * and routes to the launcher, and onDestroy removes it again. Every loading-dialog variant shares
 * the loadingDismiss field: the previous dialog's dismiss action runs before the new one is
 * stored, so hideLoadingDialog closes whichever was shown last. Permission requests keep one
 * callback, which onRequestPermissionsResult answers for request code 100000. The resource locale
 * is forced to LocaleManager's locale as the base context is attached.
 */
package com.zaldator.m18base.base;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.zaldator.m18base.R;
import com.zaldator.m18mobile.ActivityStack;
import com.zaldator.m18mobile.DialogBuilder;
import com.zaldator.m18mobile.DialogUtils;
import com.zaldator.m18mobile.FileDialogHelper;
import com.zaldator.m18mobile.KeyboardUtil;
import com.zaldator.m18mobile.LocaleManager;
import com.zaldator.m18mobile.MacFragment;
import com.zaldator.m18mobile.SnackBarUtil;
import com.zaldator.m18mobile.ToastHelper2;
import com.zaldator.macsdk.base.MacActivity;

import com.alibaba.android.arouter.launcher.ARouter;

import io.reactivex.disposables.Disposable;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends MacActivity {

  /**
   * Dismiss action of the loading dialog shown most recently; null until the first
   * showLoadingDialog call.
   */
  private Function0<Unit> loadingDismiss;
  private DialogBuilder dialog;
  /**
   * Holds only the callback from the latest askPermission call, so a second call made before the
   * result arrives replaces the first caller's callback.
   */
  private BaseActivity.PermissionCallback callback;

  public BaseActivity() {
  }

  @Override
  public abstract void initBehavior(Bundle savedInstanceState);

  @Override
  @LayoutRes
  public abstract int onBindLayoutID();

  /**
   * Checks each permission in turn against PERMISSION_GRANTED (0). Each missing one gets its own
   * request with code 100000, and each already granted one calls onGranted at once. For example,
   * with one granted and one missing permission, onGranted fires immediately and one request goes
   * out. The lists passed to the callback are always empty.
   */
  public void askPermission(BaseActivity.PermissionCallback callback, String... permission) {
    this.callback = callback;
    String[] permissions = permission;
    int count = permission.length;

    for (int index = 0; index < count; ++index) {
      String p = permissions[index];
      if (ContextCompat.checkSelfPermission(this, p) != 0) {
        this.requestPermissions(new String[]{p}, 100000);
      } else if (this.callback != null) {
        this.callback.onGranted(new ArrayList());
      }
    }
  }

  public void askStoragePermission(BaseActivity.PermissionCallback callback) {
    this.askPermission(callback, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
  }

  @Override
  public void attachBaseContext(Context base) {
    // super must run first, because getResources depends on the attached base context.
    super.attachBaseContext(base);
    Resources res = this.getResources();
    Configuration config = res.getConfiguration();
    // Overrides the configuration's locale so resource strings resolve in the language
    // LocaleManager reports.
    config.locale = LocaleManager.getLocale();
    res.updateConfiguration(config, res.getDisplayMetrics());
  }

  public void closeFragment(String fragmentTag) {
    Fragment fragment = this.getSupportFragmentManager().findFragmentByTag(fragmentTag);
    // A missing tag, or a fragment that is not a MacFragment, leaves the fragment manager
    // untouched.
    if (fragment instanceof MacFragment) {
      this.getMacFragmentDelegate().removeFragment(this.getSupportFragmentManager(), (MacFragment) fragment);
    }

  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    // Acts only on ACTION_DOWN (0), so the keyboard is hidden once per gesture and not on every
    // move event.
    if (ev.getAction() == 0 && this.isShouldHideInput(this.getCurrentFocus(), ev)) {
      KeyboardUtil.hideSoftInput(this);
    }

    return super.dispatchTouchEvent(ev);
  }

  public void hideLoadingDialog() {
    if (this.loadingDismiss != null) {
      this.loadingDismiss.invoke();
    }

  }

  public void hideSoftInput() {
    KeyboardUtil.hideSoftInput(this);
  }

  // True when the focused view is an EditText and the touch lies outside its bounds.
  public boolean isShouldHideInput(View v, MotionEvent event) {
    if (v instanceof EditText) {
      int[] leftTop = new int[]{0, 0};
      v.getLocationInWindow(leftTop);
      int left = leftTop[0];
      int top = leftTop[1];
      int bottom = top + v.getHeight();
      int right = left + v.getWidth();
      // The comparisons are strict, so a touch on the edge counts as outside. For example, left
      // 100 and width 200 give right 300, and x = 300 returns true.
      return !(event.getX() > (float) left) || !(event.getX() < (float) right) || !(event.getY() > (float) top) || !(event.getY() < (float) bottom);
    } else {
      return false;
    }
  }

  @Override
  public void onCreate(@Nullable Bundle saveInstanceState) {
    // Restart from the launcher when no activity is tracked or the activity is being restored.
    if (ActivityStack.getInstance().size() != 0 && saveInstanceState == null) {
      ActivityStack.getInstance().add(this.getClass().getName(), this);
      StrictMode.ThreadPolicy policy = (new StrictMode.ThreadPolicy.Builder()).permitAll().build();
      // Applies a permit-all thread policy to the calling thread that runs onCreate.
      StrictMode.setThreadPolicy(policy);
    } else {
      this.finish();
      ARouter.getInstance().build("/m18mobile/LauncherActivity").addFlags(67108864).navigation(this);
    }

    // Runs in both branches, because Android requires super.onCreate even when the activity is
    // finishing.
    super.onCreate(saveInstanceState);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
    // Balances the add in onCreate, so ActivityStack's size counts only activities that have not
    // been destroyed.
    ActivityStack.getInstance().remove(this);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Only the first grant result is checked, which matches the single-permission requests that
    // askPermission sends. An empty result array, as when the request is interrupted, goes to
    // onDenied.
    if (requestCode == 100000) {
      if (grantResults.length > 0 && grantResults[0] == 0) {
        if (this.callback != null) {
          this.callback.onGranted(new ArrayList());
        }
      } else if (this.callback != null) {
        this.callback.onDenied(new ArrayList());
      }
    }

  }

  @Override
  public void onStart() {
    super.onStart();
  }

  @Override
  public void onStop() {
    super.onStop();
    // Keeps the keyboard from staying open after the activity leaves the foreground.
    this.hideSoftInput();
  }

  public void showCommonDialog(String title, String content) {
    (new DialogBuilder()).setTitle(title).setContent(content).setPositiveButton(R.string.m18base_btn_confirm).show(this);
  }

  public void showHandleFileDialog(File file) {
    FileDialogHelper.showHandleFileDialog(this, file);
  }

  public void showLoadingDialog() {
    if (this.loadingDismiss != null) {
      this.loadingDismiss.invoke();
    }

    // This dialog cannot be cancelled, so its back button, which finishes the whole activity, is
    // the user's only way out apart from hideLoadingDialog.
    this.dialog = new DialogBuilder().setMessageRes(R.string.m18base_loading).setCancelable(false).setNegativeButton(R.string.m18base_btn_back, (event) -> {
      this.finish();
    });
    // Storing the dismiss action lets hideLoadingDialog or the next showLoadingDialog call close
    // this dialog.
    this.loadingDismiss = DialogUtils.getDismissAction(this.dialog.show(this));
  }

  public void showSnackBar(String content) {
    // Null or empty text shows nothing.
    if (content != null && !content.isEmpty()) {
      SnackBarUtil.show(this, content);
    }

  }

  public void showSoftInput() {
    KeyboardUtil.showSoftInput(this);
  }

  public void showToast(@StringRes int resId) {
    // Uses the application context rather than the activity for the toast.
    ToastHelper2.showToast(this.getApplication(), getString(resId));
  }

  public void showToast(String message) {
    ToastHelper2.showToast(this.getApplication(), message);
  }

  public void showSnackBar(@StringRes int resId) {
    SnackBarUtil.show(this, resId);
  }

  public void showLoadingDialog(String msg) {
    if (this.loadingDismiss != null) {
      this.loadingDismiss.invoke();
    }

    // Not cancelable and without buttons, so only hideLoadingDialog or another showLoadingDialog
    // call closes it.
    this.dialog = new DialogBuilder().setMessage(msg).setCancelable(false);
    this.loadingDismiss = DialogUtils.getDismissAction(this.dialog.show(this));
  }

  public void showLoadingDialog(Disposable disposable) {
    if (this.loadingDismiss != null) {
      this.loadingDismiss.invoke();
    }

    // Cancelling the dialog disposes the given Disposable, which stops the work the dialog is
    // waiting on.
    this.dialog = new DialogBuilder().setMessageRes(R.string.m18base_loading).setCancelable(true).setOnCancelListener((event) -> {
      disposable.dispose();
    });
    this.loadingDismiss = DialogUtils.getDismissAction(this.dialog.show(this));
  }

  public void showLoadingDialog(String msg, Disposable disposable) {
    if (this.loadingDismiss != null) {
      this.loadingDismiss.invoke();
    }

    // setCancelable is not called here, so whether the cancel listener can fire depends on
    // DialogBuilder's default.
    this.dialog = new DialogBuilder().setMessage(msg).setOnCancelListener((event) -> {
      disposable.dispose();
    });
    this.loadingDismiss = DialogUtils.getDismissAction(this.dialog.show(this));
  }

  /**
   * Receives results for permissions requested through askPermission. Both methods get empty lists
   * from this class.
   */
  public interface PermissionCallback {
    void onGranted(List<String> permissions);

    void onDenied(List<String> permissions);
  }
}
