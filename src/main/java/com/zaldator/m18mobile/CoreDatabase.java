package com.zaldator.m18mobile;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The core module's database (m18core.db): the user, user_modules and user_business_entities
 * tables of its DAOs. Opened once at start with the device's key.
 */
public class CoreDatabase extends SQLiteOpenHelper {
  private static CoreDatabase helper;
  private String key;

  private CoreDatabase(Context context) {
    super(context.getApplicationContext(), "m18core.db", null, 1);
  }

  public static synchronized CoreDatabase getHelper() {
    if (helper == null) {
      helper = new CoreDatabase(ContextHolder.getInstance().getContext());
    }
    return helper;
  }

  /** Opens the database; the key is kept for the encrypted store, which this build does not use. */
  public synchronized SQLiteDatabase open(Context context, String key) {
    this.key = key;
    return getWritableDatabase();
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
