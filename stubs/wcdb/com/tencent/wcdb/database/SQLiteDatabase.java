/*
 * Stand-in for WCDB (com.tencent.wcdb:wcdb-android), whose native library loads only on Android:
 * a database, handed on to android.database.sqlite. Only what the app calls.
 */
package com.tencent.wcdb.database;

import android.content.ContentValues;
import android.database.CursorWrapper;

import com.tencent.wcdb.Cursor;

public class SQLiteDatabase {
  /** WCDB's cursor factory; the stand-in makes its own cursors. */
  public interface CursorFactory {
  }

  private final android.database.sqlite.SQLiteDatabase db;

  SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
    this.db = db;
  }

  public void execSQL(String sql) {
    db.execSQL(sql);
  }

  public long insert(String table, String nullColumnHack, ContentValues values) {
    return db.insert(table, nullColumnHack, values);
  }

  public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
    return db.update(table, values, whereClause, whereArgs);
  }

  public int delete(String table, String whereClause, String[] whereArgs) {
    return db.delete(table, whereClause, whereArgs);
  }

  public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
      String groupBy, String having, String orderBy, String limit) {
    return new Rows(db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit));
  }

  /** WCDB binds Object arguments; they are bound here by their text. */
  public Cursor rawQuery(String sql, Object[] bindArgs) {
    String[] args = null;
    if (bindArgs != null) {
      args = new String[bindArgs.length];
      for (int i = 0; i < bindArgs.length; i++) {
        // A null argument is bound as the text "null" here, where WCDB binds SQL NULL, and numbers
        // are bound as text rather than as numbers.
        args[i] = String.valueOf(bindArgs[i]);
      }
    }
    return new Rows(db.rawQuery(sql, args));
  }

  public void beginTransaction() {
    db.beginTransaction();
  }

  public void setTransactionSuccessful() {
    db.setTransactionSuccessful();
  }

  public void endTransaction() {
    db.endTransaction();
  }

  public boolean yieldIfContendedSafely() {
    return db.yieldIfContendedSafely();
  }

  private static final class Rows extends CursorWrapper implements Cursor {
    Rows(android.database.Cursor cursor) {
      super(cursor);
    }
  }
}
