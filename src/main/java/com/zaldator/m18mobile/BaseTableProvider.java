/*
 * A subclass registers its content URIs in uriMatcher under authority, then maps each matched URI
 * to a query, a MIME type and a table name.
 */
package com.zaldator.m18mobile;

import android.content.UriMatcher;
import android.net.Uri;

import androidx.annotation.NonNull;

/**
 * Maps a table's content URIs to their queries: the subclass adds its URIs to uriMatcher (done
 * when it is made) and builds the query of each.
 */
public abstract class BaseTableProvider {
  public final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
  public final String authority;

  public BaseTableProvider(@NonNull String authority) {
    this.authority = authority;
    // Called from the constructor: the subclass's own fields are not yet set, but uriMatcher and
    // authority already are.
    addUris();
  }

  public abstract void addUris();

  public abstract QueryParams buildQuery(@NonNull Uri uri, String selection, String[] selectionArgs);

  public abstract String getType(@NonNull Uri uri);

  public abstract String getTableName(@NonNull Uri uri);
}
