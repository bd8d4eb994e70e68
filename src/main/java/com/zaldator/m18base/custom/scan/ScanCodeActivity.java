/*
 * Runs the camera while the screen is in front and returns at most one decoded text to
 * MNScanManager's ResultFragment.
 */
package com.zaldator.m18base.custom.scan;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.Result;
import com.zaldator.m18base.R;

import java.util.ArrayList;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * The camera scan screen of MNScanManager: the first decoded code is returned as a one-item
 * list under INTENT_KEY_RESULT_SUCCESS; back returns nothing.
 */
public class ScanCodeActivity extends AppCompatActivity implements ZXingScannerView.ResultHandler {
  private ZXingScannerView scannerView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.m18base_activity_scan_code);
    scannerView = findViewById(R.id.view_scanner);
    // Finishing without setResult leaves RESULT_CANCELED, which the manager turns into a null
    // intent.
    findViewById(R.id.iv_back).setOnClickListener(v -> finish());
  }

  @Override
  protected void onResume() {
    super.onResume();
    scannerView.setResultHandler(this);
    // Started here and stopped in onPause, so the camera is held only while the screen is in
    // front.
    scannerView.startCamera();
  }

  @Override
  protected void onPause() {
    super.onPause();
    scannerView.stopCamera();
  }

  @Override
  public void handleResult(Result result) {
    ArrayList<String> codes = new ArrayList<>();
    codes.add(result.getText());
    // Wrapped in a list to match the list extra MNScanCallback reads; finishing at once means only
    // the first decode is returned.
    setResult(RESULT_OK, new Intent().putStringArrayListExtra(MNScanManager.INTENT_KEY_RESULT_SUCCESS, codes));
    finish();
  }
}
