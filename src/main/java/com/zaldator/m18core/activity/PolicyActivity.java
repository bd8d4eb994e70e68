/*
 * Shows the policy page in a WebView with a back button and a title. On a fresh start,
 * initBehavior configures the WebView and chooses the page from the app locale and a package-name
 * match. It also installs a client that injects script to hide site banners on each resource load.
 * The SSL dialog helpers pass the user's choice to the handler's proceed or cancel.
 */
package com.zaldator.m18core.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.zaldator.m18base.base.BaseActivity;
import com.zaldator.m18core.R;
import com.zaldator.m18core.R2;
import com.zaldator.m18core.bean.AppLocale;
import com.zaldator.m18mobile.DialogBuilder;
import com.zaldator.m18mobile.DialogAction;
import com.zaldator.m18mobile.LocaleUtils;
import com.zaldator.m18mobile.ModuleMessParser;

import java.util.Locale;

/**
 * 描述：展示隐私政策页面
 */

public class PolicyActivity extends BaseActivity {


  @BindView(R2.id.iv_back) public ImageView ivBack;
  @BindView(R2.id.tv_title) public TextView tvTitle;
  @BindView(R2.id.wv_policy) public WebView wvPolicy;

  /**
   * Becomes true once the user allows a certificate error through the dialog.
   */
  public boolean sslAccepted = false;

  @Override
  public void initBehavior(Bundle savedInstanceState) {
    // All setup runs only when there is no saved state, so a recreated activity does not
    // reconfigure or reload the WebView here.
    if (savedInstanceState == null) {
      ivBack.setOnClickListener(this::onBackClicked);
      tvTitle.setText(R.string.m18core_title_policy);
      WebSettings settings = wvPolicy.getSettings();

      // With no settings object, setup stops before any client or URL is set.
      if (settings == null) return;
      settings.setDomStorageEnabled(true);
      settings.setDatabaseEnabled(true);
      settings.setLoadsImagesAutomatically(true);
      settings.setCacheMode(WebSettings.LOAD_DEFAULT);
      settings.setSavePassword(false);
      settings.setSupportZoom(true);
      settings.setUserAgentString("");
      settings.setAllowFileAccess(true);
      settings.setUseWideViewPort(true);
      settings.setLoadWithOverviewMode(true);
      settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
      settings.setJavaScriptEnabled(true);
      if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
      }
      settings.setBlockNetworkImage(false);
      // Colour 0 is fully transparent, so the activity background shows behind the page.
      wvPolicy.setBackgroundColor(0);

      wvPolicy.setWebViewClient(new WebViewClient() {
        @Override
        public void onLoadResource(WebView view, String url) {
          super.onLoadResource(view, url);
          // This runs on every resource load, so the hide script is injected repeatedly while the
          // page loads. Simplified Chinese pages get the fusion-header script and other locales
          // get the navbar-header script. Packages whose name contains m25mobile or m25messp, but
          // not m18messp, get no script.
          if(LocaleUtils.isSameLocale(new AppLocale(Locale.SIMPLIFIED_CHINESE),
                  new AppLocale(ModuleMessParser.getCurrentLocale()))){
            if (getPackageName().contains("m18messp")) {
              PolicyActivity.this.hideFusionBanner();
            } else if (getPackageName().contains("m25mobile") ||
                getPackageName().contains("m25messp")) {

            } else {
              PolicyActivity.this.hideFusionBanner();
            }
          }else{
            if (getPackageName().contains("m18messp")) {
              PolicyActivity.this.hideNavBarBanner();
            } else if (getPackageName().contains("m25mobile") ||
                getPackageName().contains("m25messp")) {

            } else {
              PolicyActivity.this.hideNavBarBanner();
            }
          }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error){
          super.onReceivedSslError(view, handler, error);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
          // Returning false keeps every link loading inside this WebView instead of passing it to
          // another app.
          return false;
        }
      });


      // The page depends on the same locale test and on the package name: m25mobile and m25messp
      // share one page, while m18messp and every other package share another.
      if(LocaleUtils.isSameLocale(new AppLocale(Locale.SIMPLIFIED_CHINESE),
              new AppLocale(ModuleMessParser.getCurrentLocale()))){
        if (getPackageName().contains("m18messp")) {
          wvPolicy.loadUrl("https://www.policy-cn.example/M18_privacy/");
        } else if (getPackageName().contains("m25mobile")) {
          wvPolicy.loadUrl("https://www.policy-cn.example/aiM18_privacy/");
        } else if (getPackageName().contains("m25messp")) {
          wvPolicy.loadUrl("https://www.policy-cn.example/aiM18_privacy/");
        } else {
          wvPolicy.loadUrl("https://www.policy-cn.example/M18_privacy/");
        }
      }else{
        if (getPackageName().contains("m18messp")) {
          wvPolicy.loadUrl("https://www.policy.example/M18_privacy/");
        } else if (getPackageName().contains("m25mobile")) {
          wvPolicy.loadUrl("https://policy.example/aim18_privacy/");
        } else if (getPackageName().contains("m25messp")) {
          wvPolicy.loadUrl("https://policy.example/aim18_privacy/");
        } else {
          wvPolicy.loadUrl("https://www.policy.example/M18_privacy/");
        }
      }
    }
  }

  /**
   * Records the acceptance and lets the load continue; the dialog action is not used.
   */
  private void allowSslError(SslErrorHandler handler, DialogInterface action) {
    sslAccepted = true;
    handler.proceed();
  }

  private void onBackClicked(View view) {
    onBackPressedSupport();
  }

  /**
   * Defines hideBanner in the page and then calls it, as two separate loads. The function hides
   * the first fusion-header element and the nb_icon_wrap and nb_invite_wrap elements. If one of
   * them is absent, the script throws in the page and its later lines do not run.
   */
  public final void hideFusionBanner(){
    wvPolicy.loadUrl("javascript:function hideBanner() {" +
        "var headers = document.getElementsByClassName('fusion-header');" +
        "headers[0].style.display = 'none';"
        +" document.getElementById('nb_icon_wrap').style.display='none';"
        +"  document.getElementById('nb_invite_wrap').style.display='none';"
        +" }");
    wvPolicy.loadUrl("javascript:hideBanner();");
  }

  /**
   * Same two-step injection for the navbar layout, hiding the first element of each of four
   * classes in turn.
   */
  public final void hideNavBarBanner(){
    wvPolicy.loadUrl("javascript:function hideBanner() {" +
        "var headers = document.getElementsByClassName('navbar-header');" +
        "headers[0].style.display = 'none';"
        +"var headers1 = document.getElementsByClassName('call_mobile');"
        +"headers1[0].style.display = 'none';"
        +"var headers2 = document.getElementsByClassName('grecaptcha-badge');"
        +"headers2[0].style.display = 'none';"
        +"var headers3 = document.getElementsByClassName('buttonizer buttonizer-group buttonizer-group-0-0-1');"
        +"headers3[0].style.display = 'none';"
        +"}");
    wvPolicy.loadUrl("javascript:hideBanner();");
  }

  @Override
  public int onBindLayoutID() {
    // Same window setup as the login screen; the feature request must come before the content view
    // is set.
    getWindow().requestFeature(1);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      Window w = this.getWindow();
      w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
      w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
      w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      w.setStatusBarColor(Color.TRANSPARENT);
      w.setNavigationBarColor(Color.TRANSPARENT);
    }
    return R.layout.m18core_activity_policy;
  }

  /**
   * Cancels the pending load; it is static because it uses no activity state.
   */
  public static void blockSslError(SslErrorHandler handler, DialogInterface action) {
    handler.cancel();
  }

  /**
   * Asks whether to continue past an invalid certificate; the positive button proceeds through
   * allowSslError and the negative one cancels through blockSslError.
   */
  public final void showSslErrorDialog(SslErrorHandler handler){
    new DialogBuilder()
        .setMessageRes(com.zaldator.m18base.R.string.m18base_error_ssl_cert_invalid)
        .setPositiveButton(com.zaldator.m18base.R.string.m18base_btn_allow_access, action -> allowSslError(handler, action))
        .setNegativeButton(com.zaldator.m18base.R.string.m18base_btn_block_access, action -> blockSslError(handler, action))
        .create(this)
        .show();
  }

}
