/*
 * Gives a database's lifecycle steps, before and after creation, on opening and on upgrade, as
 * methods that do nothing; a subclass overrides only those it needs.
 */
package com.zaldator.m18mobile;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/** Steps run around a database's creation, opening and upgrade; by default each does nothing. */
public class DatabaseHooks {
  public void beforeCreate(Context context, SQLiteDatabase db) {
  }

  public void afterCreate(Context context, SQLiteDatabase db) {
  }

  public void onOpen(Context context, SQLiteDatabase db) {
  }

  public void onUpgrade(Context context, SQLiteDatabase db, int oldVersion, int newVersion) {
  }
}
