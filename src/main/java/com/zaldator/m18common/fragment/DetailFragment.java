/*
 * Shows one announcement or alert in full from values the presenter already holds. The presenter
 * must be set before the view is built, because every field is read directly from it there. The
 * item's page is loaded into a web view from the presenter's url.
 */
package com.zaldator.m18common.fragment;

import android.graphics.Color;
import android.text.TextUtils;
import android.widget.TextView;

import com.zaldator.m18common.DetailPresenter;
import com.zaldator.m18common.R;
import com.zaldator.m18common.view.WebView;
import com.zaldator.m18mobile.BaseView2;
import com.zaldator.m18mobile.M18FragmentBase;

/** An announcement or alert in full: title, code, time and its page. */
public class DetailFragment extends M18FragmentBase {
  private DetailPresenter presenter;

  @Override
  public int getLayoutId() {
    return R.layout.m18common_fragment_detail;
  }

  public void setPresenter(DetailPresenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public BaseView2 getPresenter() {
    return presenter;
  }

  @Override
  public void initViews() {
    requireView().findViewById(R.id.iv_back).setOnClickListener(v -> onBackPressed());
    ((TextView) requireView().findViewById(R.id.tv_title)).setText(presenter.title);
    ((TextView) requireView().findViewById(R.id.tv_code)).setText(presenter.code);
    ((TextView) requireView().findViewById(R.id.tv_time)).setText(presenter.time);
    // The title colour is applied only when the presenter has one. Otherwise the layout's colour
    // stays.
    if (!TextUtils.isEmpty(presenter.color)) {
      ((TextView) requireView().findViewById(R.id.tv_title)).setTextColor(Color.parseColor(presenter.color));
    }
    ((WebView) requireView().findViewById(R.id.wv_content)).loadUrl(presenter.url);
  }
}
