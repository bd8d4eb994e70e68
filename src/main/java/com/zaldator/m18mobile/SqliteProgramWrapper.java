/*
 * Adapts a WCDB SQLiteProgram to androidx's SupportSQLiteProgram by forwarding each bind,
 * clearBindings and close call unchanged to the wrapped statement. Indexes pass through as given,
 * so they follow SQLite's one-based parameter numbering.
 */
package com.zaldator.m18mobile;

import androidx.sqlite.db.SupportSQLiteProgram;

import com.tencent.wcdb.database.SQLiteProgram;

import java.io.IOException;

public class SqliteProgramWrapper implements SupportSQLiteProgram {
    public final SQLiteProgram statement;

    public SqliteProgramWrapper(SQLiteProgram statement) {
        this.statement = statement;
    }

    @Override
    public void bindNull(int index) {
        this.statement.bindNull(index);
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

    @Override
    public void clearBindings() {
        statement.clearBindings();
    }

    @Override
    public void close() throws IOException {
        // Closing the wrapper closes the wrapped statement as well.
        statement.close();
    }
}
