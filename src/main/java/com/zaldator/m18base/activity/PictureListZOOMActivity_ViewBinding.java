/*
 * Binds the back button and the picture RecyclerView of the zoom layout into the activity's fields
 * by id. Utils fails when either view is missing or has another type. unbind clears only the
 * activity reference.
 */
package com.zaldator.m18base.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.zaldator.m18base.R;
import butterknife.internal.Utils;

public class PictureListZOOMActivity_ViewBinding implements Unbinder {
  public PictureListZOOMActivity b;

  @UiThread
  public PictureListZOOMActivity_ViewBinding(PictureListZOOMActivity b,
                                             View view) {
    this.b = b;

    b.ivBack = Utils.findRequiredViewAsType(view, R.id.iv_back, "field \'ivBack\'", ImageView.class);
    b.recyclerView = Utils.findRequiredViewAsType(view, R.id.rc_picture, "field \'recyclerView\'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    b = null;
  }
}
