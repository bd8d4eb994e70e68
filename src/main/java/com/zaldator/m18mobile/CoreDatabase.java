package com.zaldator.m18mobile;

import android.content.Context;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * The core module's encrypted database (m18core.db): the user, user_modules and
 * user_business_entities tables. Opened once at start with the device's key.
 */
public class CoreDatabase {
  private static final CoreDatabase HELPER = new CoreDatabase();
  private Helper helper;

  public static CoreDatabase getHelper() {
    return HELPER;
  }

  public synchronized void open(Context context, String key) {
    if (helper == null) {
      helper = new Helper(context.getApplicationContext(), key);
    }
    helper.getWritableDatabase();
  }

  /** The open database, or null before open. */
  public synchronized CipherDatabaseHelper database() {
    return helper;
  }

  private static class Helper extends CipherDatabaseHelper {
    Helper(Context context, String key) {
      super(context, "m18core.db", null, key, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
      db.execSQL("CREATE TABLE IF NOT EXISTS `user` (`url` TEXT NOT NULL, `uid` INTEGER NOT NULL, `code` TEXT, `desc` TEXT, `user_type` TEXT, `employee_id` INTEGER NOT NULL, `tel_country` TEXT, `tel_area` TEXT, `tel` TEXT, `mobile_country` TEXT, `mobile` TEXT, `email` TEXT, PRIMARY KEY(`url`, `uid`))");
      db.execSQL("CREATE TABLE IF NOT EXISTS `user_modules` (`url` TEXT NOT NULL, `uid` INTEGER NOT NULL, `module_settings` TEXT, `modules` TEXT, PRIMARY KEY(`url`, `uid`))");
      db.execSQL("CREATE TABLE IF NOT EXISTS `user_business_entities` (`url` TEXT NOT NULL, `uid` INTEGER NOT NULL, `business_entities` TEXT, PRIMARY KEY(`url`, `uid`))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
  }
}
