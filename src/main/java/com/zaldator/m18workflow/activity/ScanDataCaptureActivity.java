/*
 * Camera screen that scans a code and returns its text to the caller. On each resume the scanner
 * view gets handleResults as its handler and starts the camera, and each pause stops it again. A
 * decode with non-empty text goes into the result intent under qrCode with RESULT_OK, and the
 * screen finishes.
 */
package com.zaldator.m18workflow.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.zxing.Result;
import com.zaldator.m18base.base.m18.M18Activity;
import com.zaldator.m18workflow.R;
import com.zaldator.m18workflow.R2;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class ScanDataCaptureActivity extends M18Activity {

    /**
     * Filled from the layout by the generated binding and used between resume and pause.
     */
    @BindView(R2.id.scanner_view) public ZXingScannerView mScannerView;

    @Override
    public int onBindLayoutID() {
        return R.layout.m18workflow_activity_qr_scanner;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void initView() {

    }

    @Override
    public void bindConfig() {

    }

    @OnClick(R2.id.iv_back)
    public void onClickBack() {
        onBackPressedSupport();
    }

    /**
     * A null result or empty text is ignored and the screen stays open.
     */
    public void handleResults(Result result) {
        if (result == null) {
            return;
        }
        String resultId = result.getText();
        if (!TextUtils.isEmpty(resultId)) {
            Intent intent = new Intent();
            intent.putExtra("qrCode", resultId);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The preview is stopped before the camera itself, so the camera is released whenever the
        // screen leaves the foreground.
        mScannerView.stopCameraPreview();
        mScannerView.stopCamera();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The handler is set again on every resume, before the camera starts.
        mScannerView.setResultHandler(this::handleResults);
        mScannerView.startCamera();
    }
}
