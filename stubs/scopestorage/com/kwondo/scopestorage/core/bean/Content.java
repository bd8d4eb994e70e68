/*
 * Stand-in for the scoped-storage picker's Content bean (com.kwondo.scopestorage), not to be had:
 * a picked document, described from its Uri by the content resolver. Its getters keep the names
 * the app calls: b() the display name, c() the size in bytes, d() the Uri.
 */
package com.kwondo.scopestorage.core.bean;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

public class Content {
  private final String name;
  private final long size;
  private final Uri uri;

  public Content(Context context, Uri uri) {
    String name = uri.getLastPathSegment();
    long size = 0;
    try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
      if (cursor != null && cursor.moveToFirst()) {
        name = cursor.getString(cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME));
        size = cursor.getLong(cursor.getColumnIndexOrThrow(OpenableColumns.SIZE));
      }
    }
    this.name = name;
    this.size = size;
    this.uri = uri;
  }

  public String b() {
    return name;
  }

  public long c() {
    return size;
  }

  public Uri d() {
    return uri;
  }
}
