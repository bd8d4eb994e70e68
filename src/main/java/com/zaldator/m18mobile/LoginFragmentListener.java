/*
 * Runs the login from the login form. It checks the server url and password, then calls
 * LoginRepository.login on the background schedulers, bound to the activity's lifecycle, with a
 * loading dialog shown meanwhile. Success opens home with the login screen's intent extras and
 * finishes that screen. An MfaApiException opens a code dialog that calls login again with the
 * same credentials plus the code.
 */
package com.zaldator.m18mobile;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.zaldator.m18core.R;
import com.zaldator.m18core.activity.LoginActivity;
import com.zaldator.m18core.fragment.LoginFragment;
import com.zaldator.m18networks.networkSetting.model.MfaApiException;

/**
 * What the login form's actions do: log in to the server the app is set to and open home, ask
 * for the MFA code when the server wants one, or show why the login failed.
 */
public class LoginFragmentListener {
  public final LoginActivity activity;
  public final LoginFragment fragment;

  public LoginFragmentListener(LoginActivity activity, LoginFragment fragment) {
    this.activity = activity;
    this.fragment = fragment;
  }

  @SuppressLint("CheckResult")
  public void login(String loginCode, String password, String mfaCode) {
    // Only the server url and the password are checked, the url first; each failure shows a toast
    // and stops before any request.
    if (TextUtils.isEmpty(AppConfig.getInstance().getServerUrl())) {
      activity.showToast(R.string.m18core_message_server_url_empty);
      return;
    }
    if (TextUtils.isEmpty(password)) {
      activity.showToast(R.string.m18base_error_password_empty);
      return;
    }
    // Passes no refresh token. The stream is not kept; the lifecycle binding ends it when the
    // activity is destroyed, and that completion also runs doFinally, which hides the dialog.
    LoginRepository.login(activity, loginCode, password, null, mfaCode, AppCache.INSTANCE.useCustomClientSetting())
        .compose(SchedulerProvider3.applySchedulers())
        .compose(LifecycleBinder2.from(activity).bindToLifecycle())
        .doOnSubscribe(d -> activity.showLoadingDialog(activity.getString(R.string.m18core_tip_login_ing), d))
        .doFinally(activity::hideLoadingDialog)
        .subscribe(account -> {
          ApiVersionChecker.getInstance().openHome(activity, activity.getIntent().getExtras());
          activity.finish();
        }, new ErrorConsumer() {
          @Override
          public void handleError(Throwable throwable) {
            // Each MFA round repeats this whole path, so a code that again raises MfaApiException
            // shows the dialog again.
            if (throwable instanceof MfaApiException) {
              showMfaDialog(loginCode, password);
            } else {
              // Falls back to the generic failure text when the error has no message.
              activity.showToast(TextUtils.isEmpty(throwable.getMessage())
                  ? activity.getString(R.string.m18core_message_login_fail) : throwable.getMessage());
            }
          }
        });
  }

  void showMfaDialog(String loginCode, String password) {
    new AppDialog(activity)
        .title(R.string.m18core_label_mfa_code)
        .message(R.string.m18core_message_enter_mfa_code)
        .input(true, false, (dialog, code) -> {
          login(loginCode, password, code.toString());
          // The dialog's input callback is a Kotlin function, so it must return Unit.
          return kotlin.Unit.INSTANCE;
        })
        .positiveButton(R.string.m18base_btn_confirm, null)
        .negativeButton(R.string.m18base_btn_cancel)
        .show();
  }
}
