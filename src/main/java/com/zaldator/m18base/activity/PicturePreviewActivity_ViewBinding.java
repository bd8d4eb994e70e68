/*
 * Binds the back button, title, pinch-zoom image view, and share button of the picture preview
 * layout into the activity's fields by id. Utils fails when a view is missing or has another type.
 * unbind clears only the activity reference and leaves the views in the fields.
 */
package com.zaldator.m18base.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.zaldator.m18base.R;
import com.zaldator.m18base.custom.view.PinchImageView;
import butterknife.internal.Utils;

public class PicturePreviewActivity_ViewBinding implements Unbinder {
  public PicturePreviewActivity b;

  @UiThread
  public PicturePreviewActivity_ViewBinding(PicturePreviewActivity b, View view) {
    this.b = b;

    b.ivBack = Utils.findRequiredViewAsType(view, R.id.iv_back, "field \'ivBack\'", ImageView.class);
    b.tvTitle = Utils.findRequiredViewAsType(view, R.id.tv_title, "field \'tvTitle\'", TextView.class);
    // The lookup uses the custom PinchImageView type, so this id must refer to that class in the
    // layout.
    b.pivImage = Utils.findRequiredViewAsType(view, R.id.piv_image, "field \'pivImage\'", PinchImageView.class);
    b.ivShare = Utils.findRequiredViewAsType(view, R.id.iv_share, "field \'ivShare\'", ImageView.class);
  }

  @Override
  public void unbind() {
    b = null;
  }
}
