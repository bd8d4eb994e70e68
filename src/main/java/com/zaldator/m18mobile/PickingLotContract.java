/*
 * Gives the lot screen one product's details, quantities and lots. canSetLotQty takes the same
 * index and quantity that setLotQty takes, and lot clicks are also given by index.
 */
package com.zaldator.m18mobile;

import com.zaldator.m18erptrdg.bean.pickinglist.PickingProduct;

import java.util.List;

/** The lots presenter of one picked product. */
public interface PickingLotContract extends BaseView2 {
  String getProductDesc();

  String formatQty(double qty);

  boolean canSetLotQty(int index, double qty);

  PickingProduct.BaseUnit getBaseUnit();

  double getAdjQty();

  double getFinalQty();

  double getScanned();

  String getFirstPhoto();

  List<PickingProduct.LotNo> getLotNos();

  String getProductCode();

  int getQtyDecimals();

  Long getProductId();

  void setLotQty(int index, double qty);

  void onLotClicked(int index);

  boolean canIncrementQty();
}
