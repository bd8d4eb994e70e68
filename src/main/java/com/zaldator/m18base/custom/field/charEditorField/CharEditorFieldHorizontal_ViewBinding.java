/*
 * Binds CharEditorFieldHorizontal's seven child views by looking each one up by id in the inflated
 * source view and storing it in the matching public field, in the way ButterKnife binding classes
 * do. A missing id or a view of the wrong type makes the lookup throw, so the layout must contain
 * all seven. unbind reverses this by nulling every field and can run only once.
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

public class CharEditorFieldHorizontal_ViewBinding implements Unbinder {
  public CharEditorFieldHorizontal target;

  /**
   * Must run on the UI thread; afterwards every bound field on the target is non-null.
   */
  @UiThread
  public CharEditorFieldHorizontal_ViewBinding(CharEditorFieldHorizontal target, View source) {
    this.target = target;

    target.tvLabel = Utils.findRequiredViewAsType(source, R.id.tv_label, "field 'tvLabel'", AppCompatTextView.class);
    target.metContent = Utils.findRequiredViewAsType(source, R.id.met_content, "field 'metContent'", AppCompatEditText.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", AppCompatTextView.class);
    target.ivRequire = Utils.findRequiredViewAsType(source, R.id.iv_require, "field 'ivRequire'", ImageView.class);
    target.touch = Utils.findRequiredViewAsType(source, R.id.touch, "field 'touch'", RelativeLayout.class);
    target.ivTips = Utils.findRequiredViewAsType(source, R.id.iv_tips, "field 'ivTips'", ImageView.class);
    target.ivArrow = Utils.findRequiredViewAsType(source, R.id.iv_arrow, "field 'ivArrow'", ImageView.class);
  }

  /**
   * Clears this.target first so a second unbind call hits the IllegalStateException instead of
   * nulling fields again.
   */
  @Override
  @CallSuper
  public void unbind() {
    CharEditorFieldHorizontal target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvLabel = null;
    target.metContent = null;
    target.tvContent = null;
    target.ivRequire = null;
    target.touch = null;
    target.ivTips = null;
    target.ivArrow = null;
  }
}
