/*
 * Stores and loads BarcodeFormat records in the barcode_format table through Room's runtime
 * helpers. The constructor prepares two reusable pieces: an insert adapter that maps every
 * BarcodeFormat property to one of twenty positional parameters, and a shared delete statement.
 * insertAll and deleteAll run these inside a transaction, while getByIds builds its SELECT at call
 * time because the placeholder count follows the number of ids. Properties that are objects or
 * lists pass through WmsDataConverters as text on the way in and are parsed back with the matching
 * stringTo methods on the way out, so both directions must stay in step for a value to round-trip.
 */
package com.zaldator.m18mobile;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zaldator.m18erptrdg.bean.wms.BarcodeFormat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class BarcodeFormatDaoImpl implements BarcodeFormatDao {
  /**
   * Database that owns the connection and transactions; every method here runs its work against it
   * synchronously.
   */
  public final RoomDatabase __db;

  /**
   * Prepared once and reused for each insertAll call; its bind method fills the statement for one
   * entity at a time.
   */
  public final EntityInsertionAdapter<BarcodeFormat> __insertionAdapterOfBarcodeFormat;

  /**
   * Pooled statement for deleteAll; each use must acquire it and release it afterwards so later
   * calls can reuse it.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public BarcodeFormatDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBarcodeFormat = new EntityInsertionAdapter<BarcodeFormat>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a new row overwrite an existing row that clashes on a unique key
        // instead of failing, so re-inserting a format that is already stored updates it. The
        // twenty columns here must keep the same order as the bind indices below.
        return "INSERT OR REPLACE INTO `barcode_format` (`id`,`code`,`desc`,`be_id`,`tar_module`,`tar_module_mess`,`scan_num`,`source_type`,`source_type_mess`,`group_scanned`,`action`,`included_fields`,`input_fields`,`display_fields`,`basic_fields`,`pro_field`,`qty_field`,`unit_field`,`input_method`,`barcode_field`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BarcodeFormat value) {
        stmt.bindLong(1, value.getId());
        if (value.getCode() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCode());
        }
        if (value.getDesc() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDesc());
        }
        stmt.bindLong(4, value.getBeId());
        if (value.getTarModule() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTarModule());
        }
        final String _tmp;
        // Object-valued properties are turned into text first; a null result from the converter is
        // stored as NULL, just like a missing string.
        _tmp = WmsDataConverters.messToString(value.getTarModuleMess());
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp);
        }
        stmt.bindLong(7, value.getScanNum());
        if (value.getSourceType() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getSourceType());
        }
        final String _tmp_1;
        _tmp_1 = WmsDataConverters.messToString(value.getSourceTypeMess());
        if (_tmp_1 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_1);
        }
        final int _tmp_2;
        // The boolean is stored as 1 or 0; getByIds reads any non-zero value back as true.
        _tmp_2 = value.isGroupScanned() ? 1 : 0;
        stmt.bindLong(10, _tmp_2);
        if (value.getAction() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getAction());
        }
        final String _tmp_3;
        // Field lists for columns 12 to 15 use fieldListToString, while the single fields in
        // columns 16 to 18 and 20 use fieldToString; getByIds must read each column back with the
        // matching stringToFieldList or stringToField.
        _tmp_3 = WmsDataConverters.fieldListToString(value.getIncludedFields());
        if (_tmp_3 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, _tmp_3);
        }
        final String _tmp_4;
        _tmp_4 = WmsDataConverters.fieldListToString(value.getInputFields());
        if (_tmp_4 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, _tmp_4);
        }
        final String _tmp_5;
        _tmp_5 = WmsDataConverters.fieldListToString(value.getDisplayFields());
        if (_tmp_5 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, _tmp_5);
        }
        final String _tmp_6;
        _tmp_6 = WmsDataConverters.fieldListToString(value.getBasicFields());
        if (_tmp_6 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, _tmp_6);
        }
        final String _tmp_7;
        _tmp_7 = WmsDataConverters.fieldToString(value.getProField());
        if (_tmp_7 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, _tmp_7);
        }
        final String _tmp_8;
        _tmp_8 = WmsDataConverters.fieldToString(value.getQtyField());
        if (_tmp_8 == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, _tmp_8);
        }
        final String _tmp_9;
        _tmp_9 = WmsDataConverters.fieldToString(value.getUnitField());
        if (_tmp_9 == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, _tmp_9);
        }
        if (value.getInputMethod() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getInputMethod());
        }
        final String _tmp_10;
        _tmp_10 = WmsDataConverters.fieldToString(value.getBarcodeField());
        if (_tmp_10 == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, _tmp_10);
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row of the table, with no condition.
        final String _query = "DELETE FROM barcode_format";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(List<BarcodeFormat> formats) {
    // Room check that this blocking call is not issued from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // All rows go in one transaction. If any insert throws, setTransactionSuccessful is skipped
    // and endTransaction rolls back the whole list, so either every format is stored or none is.
    __db.beginTransaction();
    try {
      __insertionAdapterOfBarcodeFormat.insert(formats);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in finally after it ends, so
    // it returns to the pool even when the delete throws.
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
  public List<BarcodeFormat> getByIds(long... ids) {
    // Builds the query text per call. For ids {5, 9}, appendPlaceholders writes two markers,
    // giving WHERE id in (?,?) and an argument count of 2, and the loop then binds 5 to index 1
    // and 9 to index 2. With no ids the list is empty, which SQLite accepts and which matches no
    // row. A null array fails at ids.length.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM barcode_format WHERE id in (");
    final int _inputSize = ids.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Placeholders are 1-based, so the index starts at 1 and advances once per id. A repeated id
    // is bound twice but still matches its row only once.
    for (long _item : ids) {
      _statement.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    __db.assertNotSuspendingTransaction();
    // Runs the query synchronously. Because there is no ORDER BY, rows come back in whatever order
    // the database returns them, and ids with no matching row are simply absent from the list.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop; a missing column throws here
      // rather than producing wrong data.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "desc");
      final int _cursorIndexOfBeId = CursorUtil.getColumnIndexOrThrow(_cursor, "be_id");
      final int _cursorIndexOfTarModule = CursorUtil.getColumnIndexOrThrow(_cursor, "tar_module");
      final int _cursorIndexOfTarModuleMess = CursorUtil.getColumnIndexOrThrow(_cursor, "tar_module_mess");
      final int _cursorIndexOfScanNum = CursorUtil.getColumnIndexOrThrow(_cursor, "scan_num");
      final int _cursorIndexOfSourceType = CursorUtil.getColumnIndexOrThrow(_cursor, "source_type");
      final int _cursorIndexOfSourceTypeMess = CursorUtil.getColumnIndexOrThrow(_cursor, "source_type_mess");
      final int _cursorIndexOfGroupScanned = CursorUtil.getColumnIndexOrThrow(_cursor, "group_scanned");
      final int _cursorIndexOfAction = CursorUtil.getColumnIndexOrThrow(_cursor, "action");
      final int _cursorIndexOfIncludedFields = CursorUtil.getColumnIndexOrThrow(_cursor, "included_fields");
      final int _cursorIndexOfInputFields = CursorUtil.getColumnIndexOrThrow(_cursor, "input_fields");
      final int _cursorIndexOfDisplayFields = CursorUtil.getColumnIndexOrThrow(_cursor, "display_fields");
      final int _cursorIndexOfBasicFields = CursorUtil.getColumnIndexOrThrow(_cursor, "basic_fields");
      final int _cursorIndexOfProField = CursorUtil.getColumnIndexOrThrow(_cursor, "pro_field");
      final int _cursorIndexOfQtyField = CursorUtil.getColumnIndexOrThrow(_cursor, "qty_field");
      final int _cursorIndexOfUnitField = CursorUtil.getColumnIndexOrThrow(_cursor, "unit_field");
      final int _cursorIndexOfInputMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "input_method");
      final int _cursorIndexOfBarcodeField = CursorUtil.getColumnIndexOrThrow(_cursor, "barcode_field");
      // Sized from the row count so the list does not grow while rows are added.
      final List<BarcodeFormat> _result = new ArrayList<BarcodeFormat>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final BarcodeFormat _item_1;
        // Each row fills a new BarcodeFormat through its setters. Nullable text columns are
        // checked with isNull first, so NULL becomes a Java null instead of going through
        // getString.
        _item_1 = new BarcodeFormat();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item_1.setId(_tmpId);
        final String _tmpCode;
        if (_cursor.isNull(_cursorIndexOfCode)) {
          _tmpCode = null;
        } else {
          _tmpCode = _cursor.getString(_cursorIndexOfCode);
        }
        _item_1.setCode(_tmpCode);
        final String _tmpDesc;
        if (_cursor.isNull(_cursorIndexOfDesc)) {
          _tmpDesc = null;
        } else {
          _tmpDesc = _cursor.getString(_cursorIndexOfDesc);
        }
        _item_1.setDesc(_tmpDesc);
        final long _tmpBeId;
        _tmpBeId = _cursor.getLong(_cursorIndexOfBeId);
        _item_1.setBeId(_tmpBeId);
        final String _tmpTarModule;
        if (_cursor.isNull(_cursorIndexOfTarModule)) {
          _tmpTarModule = null;
        } else {
          _tmpTarModule = _cursor.getString(_cursorIndexOfTarModule);
        }
        _item_1.setTarModule(_tmpTarModule);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfTarModuleMess)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfTarModuleMess);
        }
        // Stored text is parsed back with the converter that mirrors the one used in bind for
        // column 6.
        _item_1.setTarModuleMess(WmsDataConverters.stringToMess(_tmp));
        final long _tmpScanNum;
        _tmpScanNum = _cursor.getLong(_cursorIndexOfScanNum);
        _item_1.setScanNum(_tmpScanNum);
        final String _tmpSourceType;
        if (_cursor.isNull(_cursorIndexOfSourceType)) {
          _tmpSourceType = null;
        } else {
          _tmpSourceType = _cursor.getString(_cursorIndexOfSourceType);
        }
        _item_1.setSourceType(_tmpSourceType);
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfSourceTypeMess)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfSourceTypeMess);
        }
        _item_1.setSourceTypeMess(WmsDataConverters.stringToMess(_tmp_1));
        final boolean _tmpGroupScanned;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfGroupScanned);
        // Any non-zero stored value counts as true, matching the 1 or 0 written by bind.
        _tmpGroupScanned = _tmp_2 != 0;
        _item_1.setGroupScanned(_tmpGroupScanned);
        final String _tmpAction;
        if (_cursor.isNull(_cursorIndexOfAction)) {
          _tmpAction = null;
        } else {
          _tmpAction = _cursor.getString(_cursorIndexOfAction);
        }
        _item_1.setAction(_tmpAction);
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfIncludedFields)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfIncludedFields);
        }
        _item_1.setIncludedFields(WmsDataConverters.stringToFieldList(_tmp_3));
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfInputFields)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfInputFields);
        }
        _item_1.setInputFields(WmsDataConverters.stringToFieldList(_tmp_4));
        final String _tmp_5;
        if (_cursor.isNull(_cursorIndexOfDisplayFields)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getString(_cursorIndexOfDisplayFields);
        }
        _item_1.setDisplayFields(WmsDataConverters.stringToFieldList(_tmp_5));
        final String _tmp_6;
        if (_cursor.isNull(_cursorIndexOfBasicFields)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getString(_cursorIndexOfBasicFields);
        }
        _item_1.setBasicFields(WmsDataConverters.stringToFieldList(_tmp_6));
        final String _tmp_7;
        if (_cursor.isNull(_cursorIndexOfProField)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getString(_cursorIndexOfProField);
        }
        _item_1.setProField(WmsDataConverters.stringToField(_tmp_7));
        final String _tmp_8;
        if (_cursor.isNull(_cursorIndexOfQtyField)) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _cursor.getString(_cursorIndexOfQtyField);
        }
        _item_1.setQtyField(WmsDataConverters.stringToField(_tmp_8));
        final String _tmp_9;
        if (_cursor.isNull(_cursorIndexOfUnitField)) {
          _tmp_9 = null;
        } else {
          _tmp_9 = _cursor.getString(_cursorIndexOfUnitField);
        }
        _item_1.setUnitField(WmsDataConverters.stringToField(_tmp_9));
        final String _tmpInputMethod;
        if (_cursor.isNull(_cursorIndexOfInputMethod)) {
          _tmpInputMethod = null;
        } else {
          _tmpInputMethod = _cursor.getString(_cursorIndexOfInputMethod);
        }
        _item_1.setInputMethod(_tmpInputMethod);
        final String _tmp_10;
        if (_cursor.isNull(_cursorIndexOfBarcodeField)) {
          _tmp_10 = null;
        } else {
          _tmp_10 = _cursor.getString(_cursorIndexOfBarcodeField);
        }
        _item_1.setBarcodeField(WmsDataConverters.stringToField(_tmp_10));
        _result.add(_item_1);
      }
      return _result;
    } finally {
      // The cursor is closed and the query released back to its pool even if building an item
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * No converter instances need to be supplied by the database, since WmsDataConverters is called
   * through static methods.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
