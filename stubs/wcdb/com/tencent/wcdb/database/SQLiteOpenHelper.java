/*
 * Stand-in for WCDB (com.tencent.wcdb:wcdb-android), whose native library loads only on Android:
 * opens, creates and upgrades a database, handed on to android.database.sqlite. The password and
 * cipher spec are taken but not applied: this stand-in does not encrypt. Only what the app calls.
 */
package com.tencent.wcdb.database;

import android.content.Context;
import android.database.DatabaseErrorHandler;

public abstract class SQLiteOpenHelper {
  private final android.database.sqlite.SQLiteOpenHelper helper;
  private SQLiteDatabase database;

  public SQLiteOpenHelper(Context context, String name, byte[] password, SQLiteCipherSpec cipher,
      SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler) {
    helper = new android.database.sqlite.SQLiteOpenHelper(context, name, null, version, errorHandler) {
      @Override
      public void onCreate(android.database.sqlite.SQLiteDatabase db) {
        SQLiteOpenHelper.this.onCreate(wrap(db));
      }

      @Override
      public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
        SQLiteOpenHelper.this.onUpgrade(wrap(db), oldVersion, newVersion);
      }
    };
  }

  private synchronized SQLiteDatabase wrap(android.database.sqlite.SQLiteDatabase db) {
    if (database == null) {
      database = new SQLiteDatabase(db);
    }
    return database;
  }

  public abstract void onCreate(SQLiteDatabase db);

  public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

  public SQLiteDatabase getWritableDatabase() {
    return wrap(helper.getWritableDatabase());
  }

  public SQLiteDatabase getReadableDatabase() {
    // Android's getReadableDatabase falls back to opening read-only when the database can't be
    // opened for writing, but this always asks for a writable one, so that case throws instead.
    return wrap(helper.getWritableDatabase());
  }
}
