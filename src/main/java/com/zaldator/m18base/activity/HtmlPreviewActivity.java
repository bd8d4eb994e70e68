/*
 * Shows an HTML string passed in the extras inside a WebView that is built in code and placed into
 * the bound container, with the "label" extra as its title. initData reads both extras and
 * rewrites thumbnail flags in the markup. initView configures the WebView and loads the markup
 * against the app's base URL. It also installs a client that keeps link navigation inside the view
 * and asks the user how to handle certificate errors. onDestroy detaches the WebView and destroys
 * it.
 */
package com.zaldator.m18base.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.zaldator.m18base.R;
import com.zaldator.m18base.R2;
import com.zaldator.m18base.base.m18.M18Activity;
import com.zaldator.m18mobile.AppConfig;
import com.zaldator.m18mobile.DialogBuilder;

public class HtmlPreviewActivity extends M18Activity {

  @BindView(R2.id.iv_back)
  public ImageView ivBack;
  @BindView(R2.id.tv_title)
  public TextView tvTitle;
  @BindView(R2.id.webview)
  public LinearLayout linearLayout;

  public WebView webView;

  public String data;
  public String label;

  @Override
  public int onBindLayoutID() {
    return R.layout.m18base_activity_html_preview;
  }

  @Override
  public void bindConfig() {

  }

  @Override
  public void initData(@Nullable Bundle data) {
    if (data != null && data.containsKey("data")) {
      // replaceAll treats its first argument as a regex, but "thumbnail=true" has no special
      // characters, so every literal occurrence changes. For example, "img?id=5&thumbnail=true"
      // becomes "img?id=5&thumbnail=false".
      this.data = data.getString("data").replaceAll("thumbnail=true", "thumbnail=false");
    }
    if (data != null && data.containsKey("label")) {
      this.label = data.getString("label");
    }
  }

  @Override
  public void initView() {
    ivBack.setOnClickListener(this::onBackClick);
    tvTitle.setText(label);

    webView = new WebView(this);
    WebSettings webSettings = webView.getSettings();
    // If there are no settings, the method returns before loading and before the WebView is added
    // to the layout. The container then stays empty, but onDestroy still destroys the created
    // WebView.
    if (webSettings == null) return;
    webSettings.setDomStorageEnabled(true);
    webSettings.setDatabaseEnabled(true);
    webSettings.setLoadsImagesAutomatically(true);
    webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);//根据cache-control获取数据。
    webSettings.setSavePassword(false);
    webSettings.setSupportZoom(true);
    webSettings.setUserAgentString("");
    webSettings.setAllowFileAccess(true);
    // 强制让WebView缩小整个页面以适应屏幕宽度
    webSettings.setUseWideViewPort(true);
    webSettings.setLoadWithOverviewMode(true);
    webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//自适应方法重点
    // Text is scaled to 200 percent of normal size.
    webSettings.setTextZoom(200);//可用于设置字体

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      // On API 21 and above, http resources are allowed inside a page whose base URL is https.
      webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
    }
    webSettings.setBlockNetworkImage(false);

    // 背景控制
    webView.setBackgroundColor(0);
    // The base URL from AppConfig is what relative links and resources in the markup resolve
    // against. The data is null if the "data" extra was absent.
    webView.loadDataWithBaseURL(AppConfig.getInstance().getBaseUrl(),
        data, "text/html", "UTF-8", null);
    webView.setWebViewClient(new WebViewClient() {//设置webview不调用系统浏览器
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loads the link in this same view and returns true, so the app handles it instead of an
        // external browser.
        view.loadUrl(url);
        return true;
      }

      @Override
      public void onLoadResource(WebView webView, String s) {
        super.onLoadResource(webView, s);
      }

      @SuppressLint("WebViewClientOnReceivedSslError")
      @Override
      public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        // The certificate error stays pending until the user picks a button. Allow calls proceed
        // and block calls cancel.
        new DialogBuilder().setMessage(R.string.m18base_error_ssl_cert_invalid)
            .setPositiveButton(R.string.m18base_btn_allow_access, dialog -> allowSslError(sslErrorHandler, dialog))
            .setNegativeButton(R.string.m18base_btn_block_access, dialog -> blockSslError(sslErrorHandler, dialog))
            .create(HtmlPreviewActivity.this).show();
      }

      private void allowSslError(SslErrorHandler sslErrorHandler, @NonNull DialogInterface dialog) {
        sslErrorHandler.proceed();
      }

      private void blockSslError(SslErrorHandler sslErrorHandler, @NonNull DialogInterface dialog) {
        sslErrorHandler.cancel();
      }
    });

    linearLayout.addView(webView);

  }

  private void onBackClick(View v) {
    onBackPressedSupport();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // The WebView is removed from its parent before destroy is called on it.
    linearLayout.removeAllViews();
    webView.destroy();
  }
}
