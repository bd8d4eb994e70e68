/*
 * Saves, clears and reads back WmsGroup records in the wms_group table using Room's runtime
 * helpers. The constructor prepares an insert adapter, which binds twenty-two entity properties by
 * position, and a shared delete statement; insertAll and deleteAll wrap these in a transaction,
 * and getAll reads every row. Structured properties travel as text. Most go through the static
 * WmsDataConverters methods, but basic_fields_data uses the fieldsConverter instance held by this
 * DAO, and each writer has a matching reader in getAll that must stay compatible for the data to
 * round-trip.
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

import com.zaldator.m18erptrdg.bean.wms.WmsGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class WmsGroupDaoImpl implements WmsGroupDao {
  /**
   * Database that provides the connection and transactions for every call in this DAO.
   */
  public final RoomDatabase __db;

  /**
   * Prepared once and reused by insertAll; bind below fills it for one WmsGroup at a time.
   */
  public final EntityInsertionAdapter<WmsGroup> __insertionAdapterOfWmsGroup;

  /**
   * Instance converter created with the DAO and used only for the basic_fields_data column, in
   * both bind and getAll. It is the one converter here that is not called statically.
   */
  public final BasicFieldsConverter fieldsConverter = new BasicFieldsConverter();

  /**
   * Pooled delete statement; each use acquires it and releases it once the transaction ends.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public WmsGroupDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWmsGroup = new EntityInsertionAdapter<WmsGroup>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so a zero id is never written as 0 and the
        // table's key rule decides the stored value. Any other id is kept, and OR REPLACE then
        // overwrites a row that clashes on a unique key. Column order must match bind indices 1 to
        // 22.
        return "INSERT OR REPLACE INTO `wms_group` (`id`,`format_id`,`format_code`,`format_desc`,`t_date`,`loc_id`,`loc_code`,`loc_desc`,`update_time`,`group_scanned`,`draft`,`wms_data`,`status`,`message`,`be_id`,`user_id`,`user_name`,`auto_copy_fields`,`tar_module`,`tar_module_mess`,`basic_fields_data`,`basic_key`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WmsGroup value) {
        // The id is bound as given; the swap from 0 to NULL happens in SQL through nullif, not
        // here.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getFormatId());
        if (value.getFormatCode() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFormatCode());
        }
        if (value.getFormatDesc() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFormatDesc());
        }
        if (value.getTDate() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTDate());
        }
        stmt.bindLong(6, value.getLocId());
        if (value.getLocCode() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getLocCode());
        }
        if (value.getLocDesc() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getLocDesc());
        }
        if (value.getUpdateTime() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getUpdateTime());
        }
        final int _tmp;
        // Both flags are written as 1 or 0 and read back in getAll as true for any non-zero value.
        _tmp = value.isGroupScanned() ? 1 : 0;
        stmt.bindLong(10, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isDraft() ? 1 : 0;
        stmt.bindLong(11, _tmp_1);
        final String _tmp_2;
        // The wms_data, status, auto_copy_fields and tar_module_mess values are turned into text
        // by WmsDataConverters; a null result is stored as NULL.
        _tmp_2 = WmsDataConverters.wmsDataToString(value.getWmsData());
        if (_tmp_2 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, _tmp_2);
        }
        final String _tmp_3;
        _tmp_3 = WmsDataConverters.statusToString(value.getStatus());
        if (_tmp_3 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, _tmp_3);
        }
        if (value.getMessage() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getMessage());
        }
        stmt.bindLong(15, value.getBeId());
        stmt.bindLong(16, value.getUserId());
        if (value.getUserName() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getUserName());
        }
        final String _tmp_4;
        _tmp_4 = WmsDataConverters.autoCopyFieldsToString(value.getAutoCopyFields());
        if (_tmp_4 == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, _tmp_4);
        }
        if (value.getTarModule() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getTarModule());
        }
        final String _tmp_5;
        _tmp_5 = WmsDataConverters.messToString(value.getTarModuleMess());
        if (_tmp_5 == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, _tmp_5);
        }
        final String _tmp_6;
        // Uses the instance converter rather than the static helpers; getAll reverses it with
        // stringToBasicFieldsData on the same object.
        _tmp_6 = fieldsConverter.basicFieldsDataToString(value.getBasicFieldsData());
        if (_tmp_6 == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, _tmp_6);
        }
        // Written with bindLong, while getAll reads this column back with getInt.
        stmt.bindLong(22, value.getBasicKey());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Clears the whole table, with no condition.
        final String _query = "DELETE FROM wms_group";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(List<WmsGroup> list) {
    // Room check that this blocking call is not made from within a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // The whole list is inserted in one transaction. An exception skips setTransactionSuccessful,
    // so endTransaction rolls back every row of the call.
    __db.beginTransaction();
    try {
      __insertionAdapterOfWmsGroup.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released in finally after it ends, so the pooled
    // statement is returned even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<WmsGroup> getAll() {
    final String _sql = "SELECT * FROM wms_group";
    // Fixed query with no arguments, taken from Room's query pool and released in the finally
    // block below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs synchronously on the calling thread. With no ORDER BY, rows come back in whatever order
    // the database returns them, and an empty table yields an empty list.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Positions are resolved by name once, before the loop; a column missing from the result
      // throws here.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfFormatId = CursorUtil.getColumnIndexOrThrow(_cursor, "format_id");
      final int _cursorIndexOfFormatCode = CursorUtil.getColumnIndexOrThrow(_cursor, "format_code");
      final int _cursorIndexOfFormatDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "format_desc");
      final int _cursorIndexOfTDate = CursorUtil.getColumnIndexOrThrow(_cursor, "t_date");
      final int _cursorIndexOfLocId = CursorUtil.getColumnIndexOrThrow(_cursor, "loc_id");
      final int _cursorIndexOfLocCode = CursorUtil.getColumnIndexOrThrow(_cursor, "loc_code");
      final int _cursorIndexOfLocDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "loc_desc");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
      final int _cursorIndexOfGroupScanned = CursorUtil.getColumnIndexOrThrow(_cursor, "group_scanned");
      final int _cursorIndexOfDraft = CursorUtil.getColumnIndexOrThrow(_cursor, "draft");
      final int _cursorIndexOfWmsData = CursorUtil.getColumnIndexOrThrow(_cursor, "wms_data");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
      final int _cursorIndexOfBeId = CursorUtil.getColumnIndexOrThrow(_cursor, "be_id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "user_name");
      final int _cursorIndexOfAutoCopyFields = CursorUtil.getColumnIndexOrThrow(_cursor, "auto_copy_fields");
      final int _cursorIndexOfTarModule = CursorUtil.getColumnIndexOrThrow(_cursor, "tar_module");
      final int _cursorIndexOfTarModuleMess = CursorUtil.getColumnIndexOrThrow(_cursor, "tar_module_mess");
      final int _cursorIndexOfBasicFieldsData = CursorUtil.getColumnIndexOrThrow(_cursor, "basic_fields_data");
      final int _cursorIndexOfBasicKey = CursorUtil.getColumnIndexOrThrow(_cursor, "basic_key");
      // Pre-sized from the cursor's row count.
      final List<WmsGroup> _result = new ArrayList<WmsGroup>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final WmsGroup _item;
        // Each row becomes a new WmsGroup filled through setters. Text columns are checked with
        // isNull, so NULL maps to a Java null.
        _item = new WmsGroup();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final long _tmpFormatId;
        _tmpFormatId = _cursor.getLong(_cursorIndexOfFormatId);
        _item.setFormatId(_tmpFormatId);
        final String _tmpFormatCode;
        if (_cursor.isNull(_cursorIndexOfFormatCode)) {
          _tmpFormatCode = null;
        } else {
          _tmpFormatCode = _cursor.getString(_cursorIndexOfFormatCode);
        }
        _item.setFormatCode(_tmpFormatCode);
        final String _tmpFormatDesc;
        if (_cursor.isNull(_cursorIndexOfFormatDesc)) {
          _tmpFormatDesc = null;
        } else {
          _tmpFormatDesc = _cursor.getString(_cursorIndexOfFormatDesc);
        }
        _item.setFormatDesc(_tmpFormatDesc);
        final String _tmpTDate;
        if (_cursor.isNull(_cursorIndexOfTDate)) {
          _tmpTDate = null;
        } else {
          _tmpTDate = _cursor.getString(_cursorIndexOfTDate);
        }
        _item.setTDate(_tmpTDate);
        final long _tmpLocId;
        _tmpLocId = _cursor.getLong(_cursorIndexOfLocId);
        _item.setLocId(_tmpLocId);
        final String _tmpLocCode;
        if (_cursor.isNull(_cursorIndexOfLocCode)) {
          _tmpLocCode = null;
        } else {
          _tmpLocCode = _cursor.getString(_cursorIndexOfLocCode);
        }
        _item.setLocCode(_tmpLocCode);
        final String _tmpLocDesc;
        if (_cursor.isNull(_cursorIndexOfLocDesc)) {
          _tmpLocDesc = null;
        } else {
          _tmpLocDesc = _cursor.getString(_cursorIndexOfLocDesc);
        }
        _item.setLocDesc(_tmpLocDesc);
        final String _tmpUpdateTime;
        if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
          _tmpUpdateTime = null;
        } else {
          _tmpUpdateTime = _cursor.getString(_cursorIndexOfUpdateTime);
        }
        _item.setUpdateTime(_tmpUpdateTime);
        final boolean _tmpGroupScanned;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfGroupScanned);
        // Any non-zero value counts as true, mirroring the 1 or 0 written by bind.
        _tmpGroupScanned = _tmp != 0;
        _item.setGroupScanned(_tmpGroupScanned);
        final boolean _tmpDraft;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfDraft);
        _tmpDraft = _tmp_1 != 0;
        _item.setDraft(_tmpDraft);
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfWmsData)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfWmsData);
        }
        // Text read back is handed to the converter that mirrors the one used for the same column
        // in bind.
        _item.setWmsData(WmsDataConverters.stringToWmsData(_tmp_2));
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfStatus);
        }
        _item.setStatus(WmsDataConverters.stringToStatus(_tmp_3));
        final String _tmpMessage;
        if (_cursor.isNull(_cursorIndexOfMessage)) {
          _tmpMessage = null;
        } else {
          _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
        }
        _item.setMessage(_tmpMessage);
        final long _tmpBeId;
        _tmpBeId = _cursor.getLong(_cursorIndexOfBeId);
        _item.setBeId(_tmpBeId);
        final long _tmpUserId;
        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        _item.setUserId(_tmpUserId);
        final String _tmpUserName;
        if (_cursor.isNull(_cursorIndexOfUserName)) {
          _tmpUserName = null;
        } else {
          _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
        }
        _item.setUserName(_tmpUserName);
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfAutoCopyFields)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfAutoCopyFields);
        }
        _item.setAutoCopyFields(WmsDataConverters.stringToAutoCopyFields(_tmp_4));
        final String _tmpTarModule;
        if (_cursor.isNull(_cursorIndexOfTarModule)) {
          _tmpTarModule = null;
        } else {
          _tmpTarModule = _cursor.getString(_cursorIndexOfTarModule);
        }
        _item.setTarModule(_tmpTarModule);
        final String _tmp_5;
        if (_cursor.isNull(_cursorIndexOfTarModuleMess)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getString(_cursorIndexOfTarModuleMess);
        }
        _item.setTarModuleMess(WmsDataConverters.stringToMess(_tmp_5));
        final String _tmp_6;
        if (_cursor.isNull(_cursorIndexOfBasicFieldsData)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getString(_cursorIndexOfBasicFieldsData);
        }
        // Read back through the DAO's own fieldsConverter, matching basicFieldsDataToString in
        // bind.
        _item.setBasicFieldsData(fieldsConverter.stringToBasicFieldsData(_tmp_6));
        final int _tmpBasicKey;
        _tmpBasicKey = _cursor.getInt(_cursorIndexOfBasicKey);
        _item.setBasicKey(_tmpBasicKey);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query released even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns no classes: the only converter instance, fieldsConverter, is created by this DAO
   * itself, and the rest are static calls.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
