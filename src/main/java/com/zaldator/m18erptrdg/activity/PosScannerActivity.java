package com.zaldator.m18erptrdg.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zaldator.m18base.base.m18.M18Activity;
import com.zaldator.m18erptrdg.R;
import com.zaldator.m18mobile.PosWebPresenter;
import com.zaldator.m18mobile.PosWebView;

/** Host of the server's POS page, opened from the ERP menu. */
@Route(path = "/m18erptrdg/PosScannerActivity")
public class PosScannerActivity extends M18Activity implements PosWebView {
  private PosWebPresenter presenter;

  @Override
  public int onBindLayoutID() {
    return R.layout.m18erptrdg_activity_pos;
  }

  @Override
  public void initView() {
    WebView web = findViewById(R.id.wv_pos);
    web.getSettings().setJavaScriptEnabled(true);
    web.setWebViewClient(new WebViewClient());
    presenter = new PosWebPresenter(this);
  }

  @Override
  public void initData(Bundle savedInstanceState) {
    presenter.onCreate(savedInstanceState);
    presenter.loadPosPage();
  }

  @Override
  public void bindConfig() {
  }

  @Override
  public void showAccessResult(boolean enabled, String message) {
    TextView text = findViewById(R.id.tv_message);
    text.setText(message);
    text.setVisibility(enabled ? View.GONE : View.VISIBLE);
  }

  @Override
  public void loadUrl(String url) {
    ((WebView) findViewById(R.id.wv_pos)).loadUrl(url);
  }
}
