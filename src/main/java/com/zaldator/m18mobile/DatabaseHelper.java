/*
 * Adds table-level insert, bulk insert, query, update and delete helpers on top of
 * SQLiteOpenHelper, which subclasses finish with their schema creation and upgrade code. Each
 * helper opens the writable or readable database itself, so callers pass only table names,
 * selections and ContentValues.
 */
package com.zaldator.m18mobile;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.Nullable;

public abstract class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(@Nullable Context context,
                          @Nullable String name,
                          @Nullable SQLiteDatabase.CursorFactory factory,
                          int version) {
        super(context, name, factory, version);
    }

    /**
     * Inserts every row inside one transaction and returns how many inserts succeeded; a failed
     * row (insert returns -1) is not counted and does not stop the rest, so 3 rows with one
     * failing returns 2.
     */
    public int bulkInsert(String tableName, String nullColumnHack, ContentValues[] TEST_VALUES) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        int returnValue = 0;
        try {
            for (ContentValues value : TEST_VALUES) {
                long _id = db.insert(tableName, null, value);
                // If another thread is waiting, this commits the rows so far and begins a new
                // transaction, so the batch is all-or-nothing only when nobody contends.
                db.yieldIfContendedSafely();
                if (_id != -1L) {
                    returnValue++;
                }
            }
            // Without this mark, endTransaction rolls back every insert of the batch.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        return returnValue;
    }

    public int deleteRows(String tableName, String selection, String[] selectionArgs) {
        SQLiteDatabase db = getWritableDatabase();
        return db.delete(tableName, selection, selectionArgs);
    }

    public long insertRow(String tableName, String nullColumnHack, ContentValues values) {
        SQLiteDatabase db = getWritableDatabase();
        return db.insert(tableName, nullColumnHack, values);
    }

    /**
     * Table, selection, grouping, having, ordering and limit all come from params; the caller owns
     * the returned Cursor and must close it.
     */
    public Cursor queryRows(QueryParams params, String[] columns, String[] selectionArgs) {
        SQLiteDatabase sql_wrdb = getReadableDatabase();

        return sql_wrdb.query(params.getTable(), columns, params.getSelection(), selectionArgs, params.getGroupBy(), params.getHaving(), params.getOrderBy(), params.getLimit());
    }

    public int updateRows(String tableName, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = getWritableDatabase();
        return db.update(tableName, values, selection, selectionArgs);
    }
}
