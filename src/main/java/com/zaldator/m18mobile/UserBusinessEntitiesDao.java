/*
 * Room data access for the user_business_entities table, whose rows hold a url, a uid and a
 * business_entities string. find runs a parameterized select and maps only the first row, and
 * insert writes any number of rows in one transaction through a prepared INSERT OR REPLACE. Both
 * call assertNotSuspendingTransaction before touching the database.
 */
package com.zaldator.m18mobile;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zaldator.m18core.bean.UserBusinessEntities;

import java.util.Collections;
import java.util.List;

public final class UserBusinessEntitiesDao implements UserBusinessEntitiesDaoContract {

    public final RoomDatabase database;
    public final EntityInsertionAdapter<UserBusinessEntities> insertionAdapter;
    public final SharedSQLiteStatement deleteStatement;

    public UserBusinessEntitiesDao(RoomDatabase database) {
        this.database = database;
        insertionAdapter = new EntityInsertionAdapter<UserBusinessEntities>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, UserBusinessEntities entities) {
                if (entities.getUrl() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entities.getUrl());
                }
                statement.bindLong(2, entities.getUid());
                if (entities.getBusinessEntities() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entities.getBusinessEntities());
                }
            }

            @Override
            public String createQuery() {
                // A row that conflicts on a unique or primary key is replaced instead of failing
                // the insert.
                return "INSERT OR REPLACE INTO `user_business_entities` (`url`,`uid`,`business_entities`) VALUES (?,?,?)";
            }
        };
        deleteStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM user_business_entities WHERE url = ? AND uid = ?";
            }
        };
    }

    public static List<Class<?>> getRequiredConverters() {
        // No type converters are needed, since every column maps to a string or a long.
        return Collections.emptyList();
    }

    @Override
    public UserBusinessEntities find(String url, long uid) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM user_business_entities WHERE url = ? AND uid = ?",
                2);
        // A null url is bound as NULL, and url = NULL is never true in SQL, so find then returns
        // null.
        if (url == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, url);
        }
        query.bindLong(2, uid);
        database.assertNotSuspendingTransaction();
        UserBusinessEntities entities = null;
        // Runs the query without copying the cursor and with no cancellation signal.
        Cursor cursor = DBUtil.query(database, query, false, null);
        try {
            // Each lookup throws IllegalArgumentException if that column is absent from the
            // result.
            int urlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "url");
            int uidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "uid");
            int businessEntitiesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "business_entities");
            // only the first matching row is read
            if (cursor.moveToFirst()) {
                entities = new UserBusinessEntities();
                entities.setUrl(cursor.isNull(urlIndex) ? null : cursor.getString(urlIndex));
                entities.setUid(cursor.getLong(uidIndex));
                entities.setBusinessEntities(!cursor.isNull(businessEntitiesIndex)
                        ? cursor.getString(businessEntitiesIndex) : null);
            }
        } finally {
            // The cursor is closed and the pooled query released even when reading throws.
            cursor.close();
            query.release();
        }
        // Null when no row matches.
        return entities;
    }

    @Override
    public void insert(UserBusinessEntities... userBusinessEntities) {
        database.assertNotSuspendingTransaction();
        // All entities commit together; a throw before setTransactionSuccessful makes
        // endTransaction roll back every row of this call.
        database.beginTransaction();
        try {
            insertionAdapter.insert(userBusinessEntities);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

}
