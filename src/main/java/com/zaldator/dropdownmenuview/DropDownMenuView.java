package com.zaldator.dropdownmenuview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/** A panel that drops down over the screen: its children show while it is open. */
public class DropDownMenuView extends FrameLayout {
  public DropDownMenuView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void showMenu() {
    setVisibility(View.VISIBLE);
  }

  public void hideMenu() {
    setVisibility(View.GONE);
  }

  public boolean isMenuShowing() {
    return getVisibility() == View.VISIBLE;
  }
}
