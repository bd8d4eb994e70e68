/*
 * The presenter fills the lot list, asks for a redraw, and opens the dialog for one lot with its
 * code, quantity and index.
 */
package com.zaldator.m18mobile;

import java.util.List;

/** The lots screen of one picked product, as its presenter drives it. */
public interface PickingLotView extends BaseView3 {
  /** The product's lots that can be picked, as "lot no.(lot)". */
  void setLotNos(List<String> lotNos);

  void notifyDataChanged();

  void openLotDialog(String code, double qty, int index);
}
