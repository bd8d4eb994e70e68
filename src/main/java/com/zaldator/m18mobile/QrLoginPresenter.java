/*
 * Drives a QR-code login screen. A scan's text is cut down to a key, which the server verifies,
 * and the returned value is stored in code. checkLogin and login then send code to the server,
 * with false or true as the second argument. The view toggles the login button and shows progress,
 * and every request is tied to the view's lifecycle provider.
 */
package com.zaldator.m18mobile;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.zxing.Result;
import com.zaldator.m18core.R;

import io.reactivex.disposables.Disposable;

public class QrLoginPresenter implements QrLoginContract {

    public QrLoginView view;
    /**
     * Holds the value returned by verifyQrKey. It stays null until a verification succeeds, yet
     * checkLogin and login send whatever it holds.
     */
    public String code;

    public QrLoginPresenter(QrLoginView view) {
        this.view = view;
    }

    @SuppressLint("checkResult")
    @Override
    public void onQrScanned(Result qrResult) {
        if (qrResult == null) {
            return;
        }
        String key = extractKey(qrResult);
        // A scan with no key text disables login at once, without a server call.
        if (TextUtils.isEmpty(key)) {
            view.setLoginEnabled(false);
            return;
        }

        ApiService.verifyQrKey(key)
                .compose(view.getLifecycleProvider().bindToLifecycle())
                .compose(SchedulerProvider3.applySchedulers())
                .subscribe(this::onKeyParsed, new ErrorConsumer() {
                    @Override
                    public void onError(Throwable e) {
                        view.setLoginEnabled(false);
                    }
                });
    }

    // The key is the part of the scanned text after "key="
    public final String extractKey(Result result) {
        if (!TextUtils.isEmpty(result.getText())) {
            // The text is split on every "key=", so only the segment after the first match is
            // kept: "key=A&key=B" gives "A&", and text without "key=" gives "".
            String[] content = result.getText().split("key=");
            if (content.length > 1) {
                return content[1];
            }
        }
        return "";
    }

    private void onKeyParsed(String key) throws Exception {

        // The server's reply, not the scanned key, becomes the code, and an empty reply disables
        // login.
        code = key;
        view.setLoginEnabled(!TextUtils.isEmpty(key));
    }

    @SuppressLint("checkResult")
    @Override
    public void checkLogin() {

        ApiService.confirmQrLogin(code, false)
                .compose(view.getLifecycleProvider().bindToLifecycle())
                .compose(SchedulerProvider3.applySchedulers())
                .doOnSubscribe(this::showCheckingLogin)
                .doFinally(view::dismissLoading)
                .doOnNext(this::onCheckDone)
                .doOnError(this::onCheckError)
                .subscribe(this::onCheckSuccess, new ErrorConsumer() {
                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    private void onCheckSuccess(Boolean succeed) throws Exception {

        view.onLoginChecked();
    }

    private void onCheckError(Throwable throwable) throws Exception {

        view.dismissLoading();
    }

    private void onCheckDone(Boolean succeed) throws Exception {

        view.dismissLoading();
    }

    private void showCheckingLogin(Disposable disposable) throws Exception {

        view.showLoading();
    }

    @SuppressLint("checkResult")
    @Override
    public void login() {
        ApiService.confirmQrLogin(code, true)
                .compose(view.getLifecycleProvider().bindToLifecycle())
                .compose(SchedulerProvider3.applySchedulers())
                .doOnSubscribe(this::showLoggingIn)
                .doOnNext(this::onLoginSubmitDone)
                .doOnError(this::onLoginSubmitError)
                .doFinally(view::dismissLoading)
                .subscribe(this::onLoginResult, new ErrorConsumer() {
                    @Override
                    public void onError(Throwable e) {
                        view.showMessage(e.getMessage());
                    }
                });
    }

    private void onLoginResult(Boolean aBoolean) throws Exception {

        view.showToast(aBoolean ? R.string.m18core_message_login_succeed : R.string.m18core_message_login_fail);
        view.closePage();
    }

    private void onLoginSubmitError(Throwable throwable) throws Exception {

        view.dismissLoading();
    }

    private void onLoginSubmitDone(Boolean aBoolean) throws Exception {

        view.dismissLoading();
    }

    private void showLoggingIn(Disposable disposable) throws Exception {

        view.showLoadingMessage(view.getString(R.string.m18core_tip_login_ing));
    }

    @Override
    public void onCreate(Bundle b) {

    }
}
