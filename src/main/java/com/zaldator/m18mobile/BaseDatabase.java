/*
 * Opens, and on first use creates, a database whose version the subclass gives. It keeps one
 * shared table, module_values, where each module stores text values under keys. Reads and writes
 * go through a single SQLiteOpenHelper, so all instances with the same file name share one schema.
 */
package com.zaldator.m18mobile;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.NonNull;

/**
 * A database file at the subclass's version, with its tables and a table of values that one module
 * keeps by key.
 */
public abstract class BaseDatabase {
  private final SQLiteOpenHelper helper;
  private final String module;

  public BaseDatabase(@NonNull Context context, String name, String module) {
    this.module = module;
    // getDatabaseVersion is called inside the base constructor, before the subclass's own fields
    // are set, so it must return a constant.
    this.helper = new SQLiteOpenHelper(context, name, null, getDatabaseVersion()) {
      @Override
      public void onCreate(SQLiteDatabase db) {
        // The UNIQUE (module, key) ON CONFLICT REPLACE clause makes a second insert of the same
        // module and key overwrite the first row. That is why putBoolean needs no update path.
        db.execSQL("CREATE TABLE IF NOT EXISTS module_values (module TEXT, key TEXT NOT NULL, value TEXT, "
            + "UNIQUE (module, key) ON CONFLICT REPLACE)");
      }

      @Override
      public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade only reruns the IF NOT EXISTS create, so existing rows stay and no columns
        // change.
        onCreate(db);
      }
    };
  }

  public abstract DbTable[] getTables();

  public abstract int getDatabaseVersion();

  public void putBoolean(String key, boolean value) {
    ContentValues values = new ContentValues();
    values.put("module", module);
    values.put("key", key);
    // Stored as the text "true" or "false".
    values.put("value", String.valueOf(value));
    helper.getWritableDatabase().insert("module_values", null, values);
  }

  public void remove(String key) {
    // Deletes only this module's row for the key; other modules' rows with the same key stay.
    helper.getWritableDatabase().delete("module_values", "module = ? AND key = ?", new String[] {module, key});
  }
}
