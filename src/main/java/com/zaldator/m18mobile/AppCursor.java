/*
 * Extends Android's Cursor, redeclaring five of its methods with unchanged signatures, so
 * implementations keep the full Cursor contract.
 */
package com.zaldator.m18mobile;

import android.database.Cursor;

public interface AppCursor extends Cursor {
    @Override
    void close();

    @Override
    int getInt(int columnIndex);

    @Override
    int getColumnIndex(String name);

    @Override
    String getString(int columnIndex);

    @Override
    boolean moveToNext();
}
