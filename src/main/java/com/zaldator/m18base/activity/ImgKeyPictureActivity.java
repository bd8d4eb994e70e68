/*
 * Shows one server image identified by the "imgKey" extra. initView appends the key to a fixed
 * path under the app's base URL and loads the result into the bound ImageView. It shows a loading
 * placeholder while fetching and an error drawable on failure.
 */
package com.zaldator.m18base.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.zaldator.m18base.R;
import com.zaldator.m18base.R2;
import com.zaldator.m18base.base.m18.M18Activity;
import com.zaldator.m18mobile.AppConfig;
import com.zaldator.m18mobile.ImageLoading;

public class ImgKeyPictureActivity extends M18Activity {

  @BindView(R2.id.iv_back)
  public ImageView ivBack;
  @BindView(R2.id.picture)
  public ImageView picture;

  /**
   * Defaults to empty when no extra is given, so the URL then ends at the getImage path.
   */
  public String imgKey = "";

  @Override
  public int onBindLayoutID() {
    return R.layout.m18base_activity_img_key_picture;
  }

  @Override
  public void bindConfig() {

  }

  @Override
  public void initData(@Nullable Bundle data) {
    if (data != null && data.containsKey("imgKey")) {
      imgKey = data.getString("imgKey");
    }
  }

  @Override
  public void initView() {
    ivBack.setOnClickListener(this::onBackClick);
    // Plain concatenation with no separator, so the base URL must end with a slash. For key abc,
    // the request path is the base followed by jsf/rfws/image/getImage/abc.
    String url = AppConfig.getInstance().getBaseUrl() + "jsf/rfws/image/getImage/" + imgKey;
    ImageLoading.with(this).load(url)
        .placeholder(R.drawable.m18base_anim_loading)
        .error(R.drawable.m18base_ic_error).into(picture);
  }

  private void onBackClick(View v) {
    onBackPressedSupport();
  }
}
