/*
 * Has one action: the presenter loads the POS page into its view.
 */
package com.zaldator.m18mobile;

/** The POS page's presenter. */
public interface PosWebContract extends BaseView2 {
  void loadPosPage();
}
