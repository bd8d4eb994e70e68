/*
 * A singleton holder for the Room database. database returns null until open has run, and later
 * open calls reuse the first instance, ignoring their arguments.
 */
package com.zaldator.m18mobile;

import android.content.Context;

import androidx.room.Room;

/**
 * The core module's database (m18core.db): the Room database of the user, user_modules and
 * user_business_entities DAOs. Opened once at start with the device's key; the key is WCDB's
 * cipher, and this build's Room runs over android.database.sqlite, which does not encrypt.
 */
public class CoreDatabase {
  private static final CoreDatabase HELPER = new CoreDatabase();
  private M18CoreDatabase database;

  public static CoreDatabase getHelper() {
    return HELPER;
  }

  public synchronized void open(Context context, String key) {
    if (database == null) {
      // allowMainThreadQueries lets DAO calls run on the main thread without Room's thread check
      // throwing.
      database = Room.databaseBuilder(context.getApplicationContext(), M18CoreDatabase.class, "m18core.db")
          .allowMainThreadQueries()
          .build();
    }
    // Room opens lazily, so this forces creation or migration now, on every open call, instead of
    // on the first query.
    database.getOpenHelper().getWritableDatabase();
  }

  /** The open database, or null before open. */
  public synchronized M18CoreDatabase database() {
    return database;
  }
}
