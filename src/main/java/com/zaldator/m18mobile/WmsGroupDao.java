/*
 * Writes the offline WMS groups as a whole list, reads them all back, or clears them all at once.
 */
package com.zaldator.m18mobile;

import com.zaldator.m18erptrdg.bean.wms.WmsGroup;

import java.util.List;

/** The offline wms_group table. */
public interface WmsGroupDao {
  void insertAll(List<WmsGroup> groups);

  void deleteAll();

  List<WmsGroup> getAll();
}
