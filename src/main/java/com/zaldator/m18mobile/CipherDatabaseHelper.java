/*
 * Opens a WCDB SQLite database encrypted with a password and gives subclasses insert, update,
 * delete and query helpers over it, while the subclasses supply schema creation and upgrades. Both
 * constructors turn the password into UTF-8 bytes before handing it to the superclass. The shorter
 * constructor uses the default cipher spec. Each write helper gets the writable database on every
 * call, and the query helper gets the readable one.
 */
package com.zaldator.m18mobile;

import android.content.ContentValues;
import android.content.Context;

import androidx.annotation.Nullable;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteCipherSpec;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.tencent.wcdb.database.SQLiteOpenHelper;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;

public abstract class CipherDatabaseHelper extends SQLiteOpenHelper {

    public CipherDatabaseHelper(@Nullable Context context, @Nullable String name,
                          @Nullable SQLiteDatabase.CursorFactory factory, String password, int version) {
        this(context, name, factory, password, defaultCipherSpec(), version);
    }

    public CipherDatabaseHelper(@Nullable Context context, @Nullable String name,
                          @Nullable SQLiteDatabase.CursorFactory factory, String password,
                                SQLiteCipherSpec cipher, int version) {
        super(context, name, stringToUtf8Bytes(password), cipher, factory, version, null);
    }

    /**
     * A null text throws at toCharArray, and an empty text yields null rather than an empty array.
     */
    public static byte[] stringToUtf8Bytes(String text) {
        return charsToUtf8Bytes(text.toCharArray());
    }

    public static byte[] charsToUtf8Bytes(final char[] chars) {
        if (chars == null || chars.length == 0) {
            return null;
        }
        // The encoded buffer's limit is the byte count, so "aé" becomes 3 bytes because é takes
        // two bytes in UTF-8.
        CharBuffer charBuffer = CharBuffer.wrap(chars);
        ByteBuffer byteBuffer = Charset.forName("UTF-8").encode(charBuffer);
        byte[] bytes = new byte[byteBuffer.limit()];
        byteBuffer.get(bytes);
        return bytes;
    }

    /**
     * Cipher spec used when none is given.
     */
    public static SQLiteCipherSpec defaultCipherSpec() {
        // An existing database file only opens when these page size and SQLCipher settings match
        // those it was created with.
        return new SQLiteCipherSpec().setPageSize(1024).setSQLCipherVersion(4);
    }

    public int bulkInsert(String table, String nullColumnHack, ContentValues[] values) {
        int inserted = 0;
        SQLiteDatabase database = getWritableDatabase();
        // All inserts share one transaction. If an exception skips setTransactionSuccessful,
        // endTransaction rolls back the work not yet committed.
        database.beginTransaction();
        try {
            for (ContentValues value : values) {
                long rowId = database.insert(table, null, value);
                // This may commit the rows so far and start a new transaction when another thread
                // is waiting for the database.
                database.yieldIfContendedSafely();
                // A failed insert returns -1 and is not counted, so 5 values with one failure
                // return 4.
                if (rowId != -1) inserted++;
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return inserted;
    }

    public long insertRow(String table, String nullColumnHack, ContentValues values) {
        return getWritableDatabase().insert(table, nullColumnHack, values);
    }

    public int updateRows(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return getWritableDatabase().update(table, values, whereClause, whereArgs);
    }

    public int deleteRows(String table, String whereClause, String[] whereArgs) {
        return getWritableDatabase().delete(table, whereClause, whereArgs);
    }

    /**
     * The second argument goes into query's column-list position, and the table and remaining
     * clauses come from queryParams.
     */
    public Cursor queryRows(QueryParams queryParams, String[] cancellationSignal, String[] selectionArgs) {
        SQLiteDatabase database = getReadableDatabase();
        String sql = queryParams.getTable();
        String selection = queryParams.getSelection();
        String groupBy = queryParams.getGroupBy();
        String having = queryParams.getHaving();
        String orderBy = queryParams.getOrderBy();
        String limit = queryParams.getLimit();
        return database.query(sql, cancellationSignal,
                selection, selectionArgs, groupBy, having, orderBy, limit);
    }
}
