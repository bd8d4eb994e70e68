/*
 * Handles QR scan results. It turns a ZXing Result into its text inside an Rx chain that tells the
 * view when it subscribes, hides loading on success, error and completion, and shows the text as a
 * message. getId reports the scan id given at construction.
 */
package com.zaldator.m18mobile;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.google.zxing.Result;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

public class ScanPresenter implements QrScanView {
    public MessageView2 view;

    /**
     * Returned by getId; the constructor always overwrites this default.
     */
    public int scanId = 0;

    public ScanPresenter(MessageView2 view, int scanId) {
        this.view = view;
        this.scanId = scanId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    @SuppressLint("CheckResult")
    @Override
    public void onScanResult(Result result) {
        if (result == null) {
            return;
        }

        // just(true) only supplies a value for map to run on, so text extraction happens inside
        // the chain rather than before it.
        Observable.just(true)
                .map(header -> extractText(result, header))
                .compose(SchedulerProvider3.applySchedulers())
                .doOnSubscribe(this::showResult)
                .doOnNext(this::hideLoading)
                .doOnError(this::showError)
                .doFinally(view::hideLoading)
                .subscribe(this::showMessage2, new ErrorConsumer() {
                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    /**
     * isHttpHeader is ignored; the raw scanned text is returned as is.
     */
    public static String extractText(Result result, Boolean isHttpHeader) throws Exception {
        return result.getText();
    }

    private void showResult(Disposable lc) throws Exception {
        view.showResult(lc);
    }

    private void hideLoading(String s) throws Exception {
        view.hideLoading();
    }

    private void showError(Throwable e) throws Exception {
        view.hideLoading();
    }

    private void showMessage2(String s) throws Exception {
        view.showMessage(s);
    }

    @Override
    public int getId() {
        return scanId;
    }

}
