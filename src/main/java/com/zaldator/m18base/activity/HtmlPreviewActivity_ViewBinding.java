/*
 * Binds the views of the HTML preview layout into the activity's public fields by resource id.
 * Utils.findRequiredViewAsType fails when a view is missing or has another type. unbind only drops
 * the activity reference and leaves the bound fields set.
 */
package com.zaldator.m18base.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.zaldator.m18base.R;
import butterknife.internal.Utils;

public class HtmlPreviewActivity_ViewBinding implements Unbinder {

  public HtmlPreviewActivity b;

  @UiThread
  public HtmlPreviewActivity_ViewBinding(HtmlPreviewActivity b, View view) {
    this.b = b;

    b.ivBack = Utils.findRequiredViewAsType(view, R.id.iv_back, "field \'ivBack\'", ImageView.class);
    b.tvTitle = Utils.findRequiredViewAsType(view, R.id.tv_title, "field \'tvTitle\'", TextView.class);
    // The view with id webview is a LinearLayout container. The actual WebView is created and
    // added to it later by the activity.
    b.linearLayout = Utils.findRequiredViewAsType(view, R.id.webview, "field \'linearLayout\'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    b = null;
  }
}
