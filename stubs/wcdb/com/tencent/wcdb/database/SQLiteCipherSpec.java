/*
 * Stand-in for WCDB (com.tencent.wcdb:wcdb-android): the cipher settings of an encrypted
 * database. This stand-in stores without encryption (it hands on to android.database.sqlite), so
 * the settings are only kept. Only what the app calls.
 */
package com.tencent.wcdb.database;

public class SQLiteCipherSpec {
  public int pageSize = 4096;
  public int version;

  public SQLiteCipherSpec setPageSize(int pageSize) {
    this.pageSize = pageSize;
    return this;
  }

  public SQLiteCipherSpec setSQLCipherVersion(int version) {
    this.version = version;
    return this;
  }
}
