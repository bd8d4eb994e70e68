/*
 * Serves a single preferences table through content URIs. addUris registers the whole-table path
 * as code 0 and the path with a numeric id as code 1; buildQuery and getType switch on these
 * codes, and buildQueryUri produces URIs carrying extra query options as parameters.
 */
package com.zaldator.m18mobile;

import android.net.Uri;

import androidx.annotation.NonNull;

/**
 * Provider for preferences table.
 */
public class PreferencesProvider extends BaseTableProvider {

	public PreferencesProvider(@NonNull String authority) {
		super(authority);
	}

	@Override
	public void addUris() {
		uriMatcher.addURI(authority, "preferences", 0);
		// # matches digits only, so a non-numeric id is rejected as unsupported.
		uriMatcher.addURI(authority, "preferences/#", 1);
	}
	
	@Override
	public QueryParams buildQuery(@NonNull Uri uri, String selection, String[] selectionArgs) {
		// init
		QueryParams res = new QueryParams();
		// prepare
		int matchCode = uriMatcher.match(uri);
		String id;
		switch (matchCode) {
			case 1: {
				id = uri.getLastPathSegment();
				break;
			}
			case 0: {
				id = null;
				break;
			}
			default: throw new IllegalArgumentException("The uri '" + uri + "' is not supported by this " +
					"ContentProvider");
		}
		// select
		res.setTable("preferences");
		res.setIdColumn("_id");
		// from
		res.setTablesWithJoins("preferences");
		res.setOrderBy("preferences._id");
		// where
		if (id != null) {
			if (selection != null) {
				// An id of 7 with selection key=? yields preferences._id=7 and (key=?); the
				// parentheses keep an or inside the caller's selection under the id filter.
				res.setSelection(res.getTable() + "." + res.getIdColumn() + "=" + id + " and (" + selection + ")");
			} else {
				res.setSelection(res.getTable() + "." + res.getIdColumn() + "=" + id);
			}
		} else {
			// The table URI passes the caller's selection on unchanged, null included.
			res.setSelection(selection);
		}
		return res;
	}

	@Override
	public String getType(@NonNull Uri uri) {
		switch (uriMatcher.match(uri)) {
			case 1: {
				return "vnd.android.cursor.item/preferences";
			}
			case 0: {
				return "vnd.android.cursor.dir/preferences";
			}
			// Unmatched URIs give null here while buildQuery throws for them.
			default: return null;
		}
	}

	public Uri getContentUri() {
		return Uri.parse("content://" + authority + "/" + "preferences");
	}

	public Uri buildQueryUri(@NonNull QuerySpec queryParams) {
		// init
		Uri.Builder uriBuilder = getContentUri().buildUpon();
		// handle query parameters
		if (queryParams.getNotify() != null) {
			// Only non-null options are appended; notify true and limit 10 add QUERY_NOTIFY=true
			// and QUERY_LIMIT=10 to the table URI.
			uriBuilder.appendQueryParameter("QUERY_NOTIFY", String.valueOf(queryParams.getNotify()));
		}
		if (queryParams.getGroupBy() != null) {
			uriBuilder.appendQueryParameter("QUERY_GROUP_BY", queryParams.getGroupBy());
		}
		if (queryParams.getHaving() != null) {
			uriBuilder.appendQueryParameter("QUERY_HAVING", queryParams.getHaving());
		}
		if (queryParams.getLimit() != null) {
			uriBuilder.appendQueryParameter("QUERY_LIMIT", String.valueOf(queryParams.getLimit()));
		}
		// done
		return uriBuilder.build();
	}

	@Override
	public String getTableName(@NonNull Uri uri) {
		return "preferences";
	}
}
