/*
 * Binds RichEditorActivity's views: it finds the container and title views by id and assigns them
 * to linearlayout and tvTitle. It forwards clicks on the back icon to onClickBack through a
 * ThrottledClickListener's onSingleClick. unbind clears those fields and the back icon's listener.
 */
package com.zaldator.m18base.custom.richEditor;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.zaldator.m18base.R;
import butterknife.internal.Utils;
import com.zaldator.m18mobile.ThrottledClickListener;

public class RichEditorActivity_ViewBinding implements Unbinder {
  public RichEditorActivity target;

  public View backView;

  @UiThread
  public RichEditorActivity_ViewBinding(final RichEditorActivity target, View source) {
    this.target = target;

    View view;
    target.linearlayout = Utils.findRequiredViewAsType(source, R.id.linearlayout, "field 'linearlayout'", LinearLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClickBack'");
    backView = view;
    view.setOnClickListener(new ThrottledClickListener() {
      @Override
      public void onSingleClick(View v) {
        target.onClickBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied first so its fields can still be cleared after this.target is nulled; a
    // second unbind throws.
    RichEditorActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.linearlayout = null;

    // Removing the listener drops the anonymous class's reference to the captured target.
    backView.setOnClickListener(null);
    backView = null;
  }
}
