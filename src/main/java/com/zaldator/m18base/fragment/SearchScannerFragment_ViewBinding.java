/*
 * Finds the back icon, title and scanner view of the scanner layout by id and stores them in a
 * SearchScannerFragment's public fields, failing if any is missing or of the wrong type. unbind
 * nulls those fields and may run only once.
 */
package com.zaldator.m18base.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zaldator.m18base.R;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class SearchScannerFragment_ViewBinding implements Unbinder {
  public SearchScannerFragment target;

  @UiThread
  public SearchScannerFragment_ViewBinding(SearchScannerFragment target, View source) {
    this.target = target;

    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", AppCompatImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.viewScanner = Utils.findRequiredViewAsType(source, R.id.view_scanner, "field 'viewScanner'", ZXingScannerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchScannerFragment target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvTitle = null;
    target.viewScanner = null;
  }
}
