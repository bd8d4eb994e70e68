/*
 * Adapts a NativeSqliteStatement to the androidx SupportSQLiteStatement interface by forwarding
 * each call unchanged. This lets code written against SupportSQLiteStatement run on the native
 * statement. Bind indexes follow the SQLite rule of starting at 1, and results and exceptions are
 * whatever the wrapped statement gives.
 */
package com.zaldator.m18mobile;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.io.IOException;

public class SqliteStatementWrapper implements SupportSQLiteStatement {

    /**
     * The one statement every call forwards to; closing the wrapper closes it.
     */
    public final NativeSqliteStatement statement;

    public SqliteStatementWrapper(NativeSqliteStatement statement) {
        this.statement = statement;
    }

    @Override
    public void bindNull(int index) {
        statement.bindNull(index);
    }

    @Override
    public void bindLong(int index, long value) {
        statement.bindLong(index, value);
    }

    @Override
    public void bindDouble(int index, double value) {
        statement.bindDouble(index, value);
    }

    @Override
    public void bindString(int index, String value) {
        statement.bindString(index, value);
    }

    @Override
    public void bindBlob(int index, byte[] value) {
        statement.bindBlob(index, value);
    }

    /**
     * Clears the values bound so far, so the statement can be rebound and run again.
     */
    @Override
    public void clearBindings() {
        statement.clearBindings();
    }

    @Override
    public void execute() {
        statement.execute();
    }

    @Override
    public int executeUpdateDelete() {
        return statement.executeUpdateDelete();
    }

    @Override
    public long executeInsert() {
        return statement.executeInsert();
    }

    @Override
    public long simpleQueryForLong() {
        return statement.simpleQueryForLong();
    }

    @Override
    public String simpleQueryForString() {
        return statement.simpleQueryForString();
    }

    @Override
    public void close() throws IOException {
        statement.close();
    }
}
