/*
 * Stores, clears and reads offline barcode formats; getByIds takes any number of ids.
 */
package com.zaldator.m18mobile;

import com.zaldator.m18erptrdg.bean.wms.BarcodeFormat;

import java.util.List;

/** The offline barcode_format table. */
public interface BarcodeFormatDao {
  void insertAll(List<BarcodeFormat> formats);

  void deleteAll();

  List<BarcodeFormat> getByIds(long... ids);
}
