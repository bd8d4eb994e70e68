/*
 * Declares a single operation that empties the source product id table.
 */
package com.zaldator.m18mobile;

/** The offline source_pro table: the WMS records' source product ids. */
public interface SourceIdProIdDao {
  void deleteAll();
}
