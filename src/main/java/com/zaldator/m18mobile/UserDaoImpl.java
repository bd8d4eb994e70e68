/*
 * Reads and writes User rows in the user table of a Room database. insertUser binds each User
 * field to one placeholder of an INSERT OR REPLACE statement inside a transaction. findUser reads
 * the first row matching url and uid back into a User, using its constructor and setters. The
 * column names in the insert statement, the bind positions 1 to 12 and the cursor column lookups
 * must all agree, so adding a User column means changing all three.
 */
package com.zaldator.m18mobile;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zaldator.m18core.bean.User;

import java.util.Collections;
import java.util.List;

public final class UserDaoImpl implements UserDao {
  /**
   * The database both methods run against; it owns the transactions and runs the queries.
   */
  public final RoomDatabase __db;

  /**
   * Built once in the constructor and reused for every insert.
   */
  public final EntityInsertionAdapter<User> __insertionAdapterOfUser;

  public UserDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUser = new EntityInsertionAdapter<User>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means an insert that collides with an existing row on the table's primary or
        // a unique key replaces that row instead of failing.
        return "INSERT OR REPLACE INTO `user` (`url`,`uid`,`code`,`desc`,`user_type`,`employee_id`,`tel_country`,`tel_area`,`tel`,`mobile_country`,`mobile`,`email`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, User value) {
        // Nullable string fields bind SQL NULL when null, since bindString does not accept null.
        // Id and employee id are primitive longs and are always bound as numbers.
        if (value.getUrl() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUrl());
        }
        // Position 2 is uid: the User's getId value goes into the uid column.
        stmt.bindLong(2, value.getId());
        if (value.getCode() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCode());
        }
        if (value.getDesc() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDesc());
        }
        if (value.getUserType() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getUserType());
        }
        stmt.bindLong(6, value.getEmployeeId());
        if (value.getTelCountry() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getTelCountry());
        }
        if (value.getTelArea() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getTelArea());
        }
        if (value.getTel() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getTel());
        }
        if (value.getMobileCountry() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getMobileCountry());
        }
        if (value.getMobile() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getMobile());
        }
        if (value.getEmail() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getEmail());
        }
      }
    };
  }

  @Override
  public void insertUser(User user) {
    // Fails fast when called inside a suspending transaction, then wraps the insert in a
    // transaction. If insert throws, setTransactionSuccessful is skipped and endTransaction rolls
    // back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfUser.insert(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public User findUser(final String url, final long uid) {
    final String _sql = "SELECT * FROM user WHERE url = ? AND uid = ?";
    // Acquires a pooled query with two arguments; it must be released in the finally block below
    // so the pool gets it back.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null url binds NULL, and url = NULL is never true in SQL, so a null url always yields no
    // row and a null result.
    if (url == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, url);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, uid);
    __db.assertNotSuspendingTransaction();
    // Runs without a cancellation signal and without copying the cursor; the cursor is closed in
    // the finally block.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, and a missing column throws rather than
      // reading the wrong field.
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "desc");
      final int _cursorIndexOfUserType = CursorUtil.getColumnIndexOrThrow(_cursor, "user_type");
      final int _cursorIndexOfEmployeeId = CursorUtil.getColumnIndexOrThrow(_cursor, "employee_id");
      final int _cursorIndexOfTelCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "tel_country");
      final int _cursorIndexOfTelArea = CursorUtil.getColumnIndexOrThrow(_cursor, "tel_area");
      final int _cursorIndexOfTel = CursorUtil.getColumnIndexOrThrow(_cursor, "tel");
      final int _cursorIndexOfMobileCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile_country");
      final int _cursorIndexOfMobile = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final User _result;
      // Only the first matching row is read; with no match the method returns null.
      if(_cursor.moveToFirst()) {
        final String _tmpUrl;
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        }
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        // url and uid go through the constructor and the rest through setters. NULL text columns
        // become null, and NULL numeric columns read as 0 through getLong.
        _result = new User(_tmpUrl,_tmpId);
        final String _tmpCode;
        if (_cursor.isNull(_cursorIndexOfCode)) {
          _tmpCode = null;
        } else {
          _tmpCode = _cursor.getString(_cursorIndexOfCode);
        }
        _result.setCode(_tmpCode);
        final String _tmpDesc;
        if (_cursor.isNull(_cursorIndexOfDesc)) {
          _tmpDesc = null;
        } else {
          _tmpDesc = _cursor.getString(_cursorIndexOfDesc);
        }
        _result.setDesc(_tmpDesc);
        final String _tmpUserType;
        if (_cursor.isNull(_cursorIndexOfUserType)) {
          _tmpUserType = null;
        } else {
          _tmpUserType = _cursor.getString(_cursorIndexOfUserType);
        }
        _result.setUserType(_tmpUserType);
        final long _tmpEmployeeId;
        _tmpEmployeeId = _cursor.getLong(_cursorIndexOfEmployeeId);
        _result.setEmployeeId(_tmpEmployeeId);
        final String _tmpTelCountry;
        if (_cursor.isNull(_cursorIndexOfTelCountry)) {
          _tmpTelCountry = null;
        } else {
          _tmpTelCountry = _cursor.getString(_cursorIndexOfTelCountry);
        }
        _result.setTelCountry(_tmpTelCountry);
        final String _tmpTelArea;
        if (_cursor.isNull(_cursorIndexOfTelArea)) {
          _tmpTelArea = null;
        } else {
          _tmpTelArea = _cursor.getString(_cursorIndexOfTelArea);
        }
        _result.setTelArea(_tmpTelArea);
        final String _tmpTel;
        if (_cursor.isNull(_cursorIndexOfTel)) {
          _tmpTel = null;
        } else {
          _tmpTel = _cursor.getString(_cursorIndexOfTel);
        }
        _result.setTel(_tmpTel);
        final String _tmpMobileCountry;
        if (_cursor.isNull(_cursorIndexOfMobileCountry)) {
          _tmpMobileCountry = null;
        } else {
          _tmpMobileCountry = _cursor.getString(_cursorIndexOfMobileCountry);
        }
        _result.setMobileCountry(_tmpMobileCountry);
        final String _tmpMobile;
        if (_cursor.isNull(_cursorIndexOfMobile)) {
          _tmpMobile = null;
        } else {
          _tmpMobile = _cursor.getString(_cursorIndexOfMobile);
        }
        _result.setMobile(_tmpMobile);
        final String _tmpEmail;
        if (_cursor.isNull(_cursorIndexOfEmail)) {
          _tmpEmail = null;
        } else {
          _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        }
        _result.setEmail(_tmpEmail);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the statement happen even if reading a column throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * No type converters are needed, since every column maps to a String or a long.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
