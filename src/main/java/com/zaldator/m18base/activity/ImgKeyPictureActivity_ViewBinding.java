/*
 * Binds the back button and the picture ImageView of the key-picture layout into the activity's
 * fields by id. A missing view or a wrong type fails inside Utils. unbind clears only the activity
 * reference.
 */
package com.zaldator.m18base.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.zaldator.m18base.R;
import butterknife.internal.Utils;

public class ImgKeyPictureActivity_ViewBinding implements Unbinder {

  public ImgKeyPictureActivity b;

  @UiThread
  public ImgKeyPictureActivity_ViewBinding(ImgKeyPictureActivity b,
                                           View view) {
    this.b = b;

    b.ivBack = Utils.findRequiredViewAsType(view, R.id.iv_back, "field \'ivBack\'", ImageView.class);
    b.picture = Utils.findRequiredViewAsType(view, R.id.picture, "field \'picture\'", ImageView.class);
  }

  @Override
  public void unbind() {
    b = null;
  }
}
