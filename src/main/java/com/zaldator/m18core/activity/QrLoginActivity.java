/*
 * Screen that hands a scanned QR text to QrLoginPresenter and relays the presenter's callbacks to
 * the UI: loading dialogs, toasts, the login button's state and closing. Tapping the button asks
 * the presenter to check, and a passed check leads to the login call.
 */
package com.zaldator.m18core.activity;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.zaldator.m18base.base.BaseActivity;
import com.zaldator.m18core.R;
import com.zaldator.m18mobile.LifecycleBinder2;
import com.zaldator.m18mobile.QrLoginPresenter;
import com.zaldator.m18mobile.QrLoginView;

/**
 * Opened with the text of a scanned QR code (extra "result"): logs the web page that shows it in
 * as this app's user, once the user confirms.
 */
@Route(path = "/m18core/QrLoginActivity")
public class QrLoginActivity extends BaseActivity implements QrLoginView {
  private QrLoginPresenter presenter;

  @Override
  public int onBindLayoutID() {
    return R.layout.m18core_activity_qr_login;
  }

  @Override
  public void initBehavior(Bundle savedInstanceState) {
    // The presenter must exist before the click listener and onQrScanned below use it.
    presenter = new QrLoginPresenter(this);
    presenter.onCreate(savedInstanceState);
    findViewById(R.id.btn_login).setOnClickListener(v -> presenter.checkLogin());
    String text = getIntent().getStringExtra("result");
    // The text is wrapped as a zxing Result of format QR_CODE with no raw bytes and no points.
    // When there is no extra, null is passed on as is.
    presenter.onQrScanned(text == null ? null : new Result(text, null, null, BarcodeFormat.QR_CODE));
  }

  @Override
  public void setLoginEnabled(boolean enabled) {
    findViewById(R.id.btn_login).setEnabled(enabled);
  }

  @Override
  public LifecycleBinder2 getLifecycleProvider() {
    return LifecycleBinder2.from(this);
  }

  @Override
  public void showLoading() {
    showLoadingDialog();
  }

  @Override
  public void showLoadingMessage(String message) {
    showLoadingDialog(message);
  }

  @Override
  public void dismissLoading() {
    hideLoadingDialog();
  }

  /** The check passed: the web page is logged in. */
  @Override
  public void onLoginChecked() {
    presenter.login();
  }

  @Override
  public void showMessage(String message) {
    showToast(message);
  }

  @Override
  public void closePage() {
    finish();
  }
}
