package com.zaldator.m18mobile;

import android.content.Context;

/** The WMS module's offline database: opened at start with its own key. */
public class DatabaseProvider {
  private static final DatabaseProvider INSTANCE = new DatabaseProvider();
  private Context context;
  private String key;

  public static DatabaseProvider get() {
    return INSTANCE;
  }

  public synchronized void init(Context context, String key) {
    this.context = context.getApplicationContext();
    this.key = key;
  }
}
