/*
 * Shows or hides a panel that covers the screen with its children. showMenu runs the open listener
 * first and only then makes the panel visible, so the listener can fill or reset the children
 * before the user sees them. hideMenu and isMenuShowing work only through the view's visibility.
 */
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

  /**
   * Null until setOpenListener is called; showMenu skips it while null.
   */
  private Runnable openListener;

  /** Runs each time the panel opens. */
  public void setOpenListener(Runnable openListener) {
    this.openListener = openListener;
  }

  public void showMenu() {
    if (openListener != null) openListener.run();
    setVisibility(View.VISIBLE);
  }

  public void hideMenu() {
    setVisibility(View.GONE);
  }

  /**
   * Only VISIBLE counts as showing, so a panel set INVISIBLE elsewhere reads as closed.
   */
  public boolean isMenuShowing() {
    return getVisibility() == View.VISIBLE;
  }
}
