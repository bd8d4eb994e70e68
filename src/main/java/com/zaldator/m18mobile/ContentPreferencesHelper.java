/*
 * Opens a SQLite database of module/key/value preference rows, with DatabaseHooks called before
 * and after table creation, on each open, and on upgrade.
 */
package com.zaldator.m18mobile;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class ContentPreferencesHelper extends DatabaseHelper {
  public final static String TAG = ContentPreferencesHelper.class.getSimpleName();

  public final DatabaseHooks schemaHelper;
  public final Context appContext;

  public ContentPreferencesHelper(final Context context) {
    super(context, "ContentPreferences.db", null, 1);
    this.appContext = context;
    schemaHelper = new DatabaseHooks();
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    schemaHelper.beforeCreate(appContext, db);

    // Rows are unique per (module, key), and ON CONFLICT REPLACE makes a second insert of the same
    // pair replace the old row instead of failing. SQLite treats NULL values as distinct here, so
    // two rows with a null module and the same key can both exist.
    db.execSQL("CREATE TABLE IF NOT EXISTS preferences ( " +
      "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
      "module TEXT, " +
      "key TEXT NOT NULL, " +
      "value TEXT " +
      ", CONSTRAINT unique_name UNIQUE (module, key) ON CONFLICT REPLACE "+
      ");");

    schemaHelper.afterCreate(appContext, db);
  }

  @Override
  public void onOpen(SQLiteDatabase db) {
    // The base open work runs before the hook sees the database.
    super.onOpen(db);
    schemaHelper.onOpen(appContext, db);
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // No schema change happens here; all upgrade work is left to the hooks.
    schemaHelper.onUpgrade(appContext, db, oldVersion, newVersion);
  }
}
