/*
 * Read-only query options; boxed types let null stand for "not set".
 */
package com.zaldator.m18mobile;

/** The options of a table query that go on its URI; null when not set. */
public interface QuerySpec {
  Boolean getNotify();

  String getGroupBy();

  String getHaving();

  Integer getLimit();
}
