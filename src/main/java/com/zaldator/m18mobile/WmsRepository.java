/*
 * Keeps WMS lookup results offline in an encrypted SQLite database and shares that database
 * through one process-wide instance. saveLookupResults creates a lookup's table the first time
 * that lookup is saved, then replaces the stored row for each st_id. clearCache drops every table.
 * Readers reach the database through getDatabase or through the WmsLookupQuery that lookupDao
 * returns. The schema lives in each saved table, so onCreate and onUpgrade do nothing.
 */
package com.zaldator.m18mobile;

import android.content.ContentValues;
import android.content.Context;

import com.zaldator.m18base.model.searchbean.single.LookupResult;
import com.zaldator.m18erptrdg.bean.wms.WmsLookupResult;

import java.util.List;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * The WMS lookup tables kept offline (pro, approvedLoc, wmsbcfmt, ...: st_id, be_id, h_id,
 * st_code, st_desc, bar_code), in the encrypted database opened with the stored key.
 */
public class WmsRepository extends CipherDatabaseHelper {
  /**
   * The single shared instance, created lazily under the class lock.
   */
  private static WmsRepository instance;

  private WmsRepository(Context context) {
    super(context, "m18erptrdg_wms_lookup.db", null, WmsPreferences.getInstance(context).getDbKey(), 1);
  }

  public static synchronized WmsRepository getInstance(Context context) {
    if (instance == null) {
      // The instance keeps the application context, so the singleton never holds on to the screen
      // that first asked for it.
      instance = new WmsRepository(context.getApplicationContext());
    }
    return instance;
  }

  /** Drops every lookup table, so that the next download starts empty. */
  public static synchronized void clearCache() {
    // Before any instance exists, no database has been opened, so there is nothing to drop.
    if (instance == null) return;
    SQLiteDatabase db = instance.getWritableDatabase();
    java.util.List<String> tables = new java.util.ArrayList<>();
    // Lists only the lookup tables, skipping SQLite's own internal tables and Android's metadata
    // table.
    try (android.database.Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT LIKE 'sqlite%' AND name NOT LIKE 'android%'", null)) {
      while (cursor.moveToNext()) tables.add(cursor.getString(0));
    }
    // The names are all collected and the cursor closed before any DROP TABLE runs.
    for (String table : tables) db.execSQL("DROP TABLE `" + table + "`");
  }

  /** Keeps a lookup's rows offline (st_id, be_id, h_id, st_code, st_desc; bar_code is searched). */
  public synchronized void saveLookupResults(String table, List<? extends LookupResult> rows) {
    SQLiteDatabase db = getWritableDatabase();
    // A lookup's table is created the first time that lookup is saved, which is why onCreate
    // leaves the schema empty.
    db.execSQL("CREATE TABLE IF NOT EXISTS `" + table + "` (st_id INTEGER PRIMARY KEY, be_id INTEGER, h_id INTEGER,"
        + " st_code TEXT, st_desc TEXT, bar_code TEXT)");
    for (LookupResult row : rows) {
      ContentValues values = new ContentValues();
      values.put("st_id", row.getStId());
      // Rows that are not WmsLookupResult store 0 for be_id and h_id.
      values.put("be_id", row instanceof WmsLookupResult ? ((WmsLookupResult) row).getBeId() : 0);
      values.put("h_id", row instanceof WmsLookupResult ? ((WmsLookupResult) row).getHId() : 0);
      values.put("st_code", row.getStCode());
      values.put("st_desc", row.getStDesc());
      // Joins the code and the description with a space; for example, code A1 and description Pen
      // give "A1 Pen".
      values.put("bar_code", row.getStCode() + " " + row.getStDesc());
      // Deleting the row with the same st_id before inserting replaces it, so a repeated download
      // never conflicts with the primary key.
      db.delete(table, "st_id = ?", new String[]{String.valueOf(row.getStId())});
      db.insert(table, null, values);
    }
  }

  public WmsLookupQuery lookupDao() {
    return new WmsLookupQuery(this);
  }

  public SQLiteDatabase getDatabase() {
    return getReadableDatabase();
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
  }
}
