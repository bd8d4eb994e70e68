/*
 * Binds CharEditorField's child views by id from the inflated source into its public fields, in
 * the way ButterKnife binding classes do. It covers six views, the same as the horizontal
 * variant's binding except that there is no arrow icon. Each lookup throws if the id is missing or
 * has the wrong type, and unbind nulls the fields and can run only once.
 */
package com.zaldator.m18base.custom.field.charEditorField;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;

import com.zaldator.m18base.R;
import butterknife.internal.Utils;

public class CharEditorField_ViewBinding implements Unbinder {
  public CharEditorField target;

  /**
   * Must run on the UI thread; after it returns the six bound fields on the target are set.
   */
  @UiThread
  public CharEditorField_ViewBinding(CharEditorField target, View source) {
    this.target = target;

    target.tvLabel = Utils.findRequiredViewAsType(source, R.id.tv_label, "field 'tvLabel'", AppCompatTextView.class);
    target.metContent = Utils.findRequiredViewAsType(source, R.id.met_content, "field 'metContent'", AppCompatEditText.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", AppCompatTextView.class);
    target.ivRequire = Utils.findRequiredViewAsType(source, R.id.iv_require, "field 'ivRequire'", ImageView.class);
    target.touch = Utils.findRequiredViewAsType(source, R.id.touch, "field 'touch'", RelativeLayout.class);
    target.ivTips = Utils.findRequiredViewAsType(source, R.id.iv_tips, "field 'ivTips'", ImageView.class);
  }

  /**
   * Drops the reference to the target before clearing its fields; a repeated call throws
   * IllegalStateException.
   */
  @Override
  @CallSuper
  public void unbind() {
    CharEditorField target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvLabel = null;
    target.metContent = null;
    target.tvContent = null;
    target.ivRequire = null;
    target.touch = null;
    target.ivTips = null;
  }
}
