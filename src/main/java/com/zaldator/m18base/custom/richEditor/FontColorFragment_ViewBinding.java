/*
 * Wires FontColorFragment's views: it assigns the palette view to cpvColor and forwards clicks on
 * the back icon to onBackClick. It keeps that icon in backView so unbind can detach its listener.
 */
package com.zaldator.m18base.custom.richEditor;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.zaldator.m18base.R;
import com.zaldator.m18base.custom.richEditor.widget.ColorPaletteView;
import butterknife.internal.Utils;
import com.zaldator.m18mobile.ThrottledClickListener;

public class FontColorFragment_ViewBinding implements Unbinder {
  public FontColorFragment target;

  public View backView;

  @UiThread
  public FontColorFragment_ViewBinding(final FontColorFragment target, View source) {
    this.target = target;

    View view;
    target.cpvColor = Utils.findRequiredViewAsType(source, R.id.cpv_color, "field 'cpvColor'", ColorPaletteView.class);
    // The description string names the method in the exception that is thrown when the layout
    // lacks this view.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onBackClick'");
    backView = view;
    view.setOnClickListener(new ThrottledClickListener() {
      @Override
      public void onSingleClick(View v) {
        target.onBackClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws, so each binding can be unbound only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
