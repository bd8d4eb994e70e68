/*
 * Implements UserModulesDao on a Room database for the user_modules table, whose rows hold a url,
 * a uid, a module_settings JSON column and a modules string. insert writes entities through a
 * prepared INSERT OR REPLACE inside a transaction, and findModules reads back the row for a url
 * and uid pair. The shared converter turns module settings to and from JSON on both paths, so the
 * stored form depends on it.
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

import com.zaldator.m18core.bean.UserModules;

import java.util.Collections;
import java.util.List;

public final class UserModulesDao_Impl implements UserModulesDao {
  public final RoomDatabase database;

  public final EntityInsertionAdapter<UserModules> insertionAdapter;

  public final ModuleSettingsConverter converter = new ModuleSettingsConverter();

  public final SharedSQLiteStatement deleteStatement;

  public UserModulesDao_Impl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<UserModules>(database) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a row that clashes with an existing key overwrite that row instead of
        // failing.
        return "INSERT OR REPLACE INTO `user_modules` (`url`,`uid`,`module_settings`,`modules`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserModules value) {
        // Placeholders are 1-based and follow the column order above. Null strings are bound as
        // SQL NULL rather than passed to bindString.
        if (value.getUrl() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUrl());
        }
        stmt.bindLong(2, value.getUid());
        // Settings are stored as the converter's JSON, and a null result is bound as NULL.
        final String _tmp = converter.toJson(value.getModuleSettings());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        if (value.getModules() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getModules());
        }
      }
    };
    this.deleteStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final StringBuilder sb = new StringBuilder();
        sb.append("DELETE FROM user_modules WHERE url = ? AND uid = ?");
        return sb.toString();
      }
    };
  }

  @Override
  public void insert(UserModules... modules) {
    // Room rejects this blocking call inside a suspending transaction. Wrapping the insert in a
    // transaction makes a multi-entity insert all or nothing, because endTransaction without
    // setTransactionSuccessful rolls back.
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      insertionAdapter.insert(modules);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public UserModules findModules(String url, long uid) {
    final String _sql = "SELECT * FROM user_modules WHERE url = ? AND uid = ?";
    // Acquires a pooled query with two arguments. It must be released afterwards, which the
    // finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (url == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, url);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, uid);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfModuleSettings = CursorUtil.getColumnIndexOrThrow(_cursor, "module_settings");
      final int _cursorIndexOfModules = CursorUtil.getColumnIndexOrThrow(_cursor, "modules");
      final UserModules _result;
      // Only the first matching row is read, and no match returns null.
      if(_cursor.moveToFirst()) {
        _result = new UserModules();
        final String _tmpUrl;
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        }
        _result.setUrl(_tmpUrl);
        final long _tmpUid;
        _tmpUid = _cursor.getLong(_cursorIndexOfUid);
        _result.setUid(_tmpUid);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfModuleSettings)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfModuleSettings);
        }
        // A NULL settings column is passed to the converter as null.
        _result.setModuleSettings(converter.fromJson(_tmp));
        final String _tmpModules;
        if (_cursor.isNull(_cursorIndexOfModules)) {
          _tmpModules = null;
        } else {
          _tmpModules = _cursor.getString(_cursorIndexOfModules);
        }
        _result.setModules(_tmpModules);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the statement released even when reading a column throws.
      _cursor.close();
      _statement.release();
    }
  }

  public static java.util.List<java.lang.Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
