/*
 * Keeps one shared provider that stores the application context and a key from init, and builds
 * the Room database lazily on the first getOfflineDatabase call. init must run first, since the
 * builder is handed the stored context. Both methods are synchronized, so concurrent first callers
 * get the same instance.
 */
package com.zaldator.m18mobile;

import android.content.Context;

import androidx.room.Room;

import com.zaldator.m18erptrdg.db.wms.offline.OfflineDatabase;

/** The WMS module's offline database: opened at start with its own key. */
public class DatabaseProvider {
  private static final DatabaseProvider INSTANCE = new DatabaseProvider();
  private Context context;
  private String key;

  public static DatabaseProvider get() {
    return INSTANCE;
  }

  private OfflineDatabase offlineDatabase;

  public synchronized void init(Context context, String key) {
    // The application context is kept rather than the caller's, so a screen passed here is not
    // held for the app's life.
    this.context = context.getApplicationContext();
    this.key = key;
  }

  /** Room's database of the offline barcode formats, groups and records, opened on first use. */
  public synchronized OfflineDatabase getOfflineDatabase() {
    if (offlineDatabase == null) {
      offlineDatabase = Room.databaseBuilder(context, OfflineDatabase.class, "m18erptrdg_wms.db")
          .allowMainThreadQueries()
          .build();
    }
    return offlineDatabase;
  }
}
