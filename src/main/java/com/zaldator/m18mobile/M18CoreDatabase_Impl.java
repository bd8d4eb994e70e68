/*
 * Supplies Room with the SQLite side of M18CoreDatabase: an open helper that creates or drops the
 * three tables and stamps the schema hash, an invalidation tracker over the same tables, a wipe of
 * all rows, and one lazily built DAO of each kind. Each table is keyed by server URL and user id
 * together, so rows for several users on several servers can sit side by side. The table names
 * must agree across createAllTables, dropAllTables, clearAllTables and createInvalidationTracker.
 */
package com.zaldator.m18mobile;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * M18CoreDatabase as Room's annotation processor would generate it: the open helper that creates
 * the entities' tables, and the DAOs.
 */
public final class M18CoreDatabase_Impl extends M18CoreDatabase {
  /**
   * Volatile, so that a DAO built under the lock in a getter is seen fully built by threads that
   * skip the lock.
   */
  private volatile UserDao _userDao;

  private volatile UserModulesDao _userModulesDao;

  private volatile UserBusinessEntitiesDaoContract _userBusinessEntitiesDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The delegate's version 1 matches the @Database version, and the first string after the
    // delegate must equal the hash written into room_master_table, because the open helper
    // compares the two when it opens the database.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `user` (`url` TEXT NOT NULL, `uid` INTEGER NOT NULL, `code` TEXT, `desc` TEXT, `user_type` TEXT, `employee_id` INTEGER NOT NULL, `tel_country` TEXT, `tel_area` TEXT, `tel` TEXT, `mobile_country` TEXT, `mobile` TEXT, `email` TEXT, PRIMARY KEY(`url`, `uid`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `user_modules` (`url` TEXT NOT NULL, `uid` INTEGER NOT NULL, `module_settings` TEXT, `modules` TEXT, PRIMARY KEY(`url`, `uid`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `user_business_entities` (`url` TEXT NOT NULL, `uid` INTEGER NOT NULL, `business_entities` TEXT, PRIMARY KEY(`url`, `uid`))");
        db.execSQL(RoomMasterTable.CREATE_QUERY);
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6d1c9c5a0e2b4f3e8a7d1b2c3e4f5a6b')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `user`");
        db.execSQL("DROP TABLE IF EXISTS `user_modules`");
        db.execSQL("DROP TABLE IF EXISTS `user_business_entities`");
        // Callbacks hear of the destructive migration only after all three tables are gone.
        if (mCallbacks != null) {
          for (RoomDatabase.Callback _callback : mCallbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          for (RoomDatabase.Callback _callback : mCallbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // mDatabase is set before the tracker starts and before the callbacks run, so both can
        // already use it.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (RoomDatabase.Callback _callback : mCallbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }
    }, "6d1c9c5a0e2b4f3e8a7d1b2c3e4f5a6b", "a3f1e0c2d4b6a8c0e2f4a6b8c0d2e4f6");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Observers are told of changes only to the tables named here.
    return new InvalidationTracker(this, "user", "user_modules", "user_business_entities");
  }

  @Override
  public void clearAllTables() {
    // A call on the main thread is refused before any table is touched.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All three deletes commit together or not at all, and the tables themselves stay in place.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `user`");
      _db.execSQL("DELETE FROM `user_modules`");
      _db.execSQL("DELETE FROM `user_business_entities`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, the checkpoint writes the log back into the file. VACUUM
      // shrinks the file only when no outer transaction is still open, since SQLite cannot vacuum
      // inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Keys are the DAO types that the getters return, each mapped to the converters its
    // implementation asks for.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<>();
    _typeConvertersMap.put(UserDao.class, UserDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(UserModulesDao.class, UserModulesDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(UserBusinessEntitiesDaoContract.class, UserBusinessEntitiesDao.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public UserDao userDao() {
    // Double-checked: the lock is taken only until the first DAO exists, and that one instance
    // then serves every caller of this database.
    if (_userDao != null) {
      return _userDao;
    } else {
      synchronized(this) {
        if(_userDao == null) {
          _userDao = new UserDaoImpl(this);
        }
        return _userDao;
      }
    }
  }

  @Override
  public UserModulesDao userModulesDao() {
    if (_userModulesDao != null) {
      return _userModulesDao;
    } else {
      synchronized(this) {
        if(_userModulesDao == null) {
          _userModulesDao = new UserModulesDao_Impl(this);
        }
        return _userModulesDao;
      }
    }
  }

  @Override
  public UserBusinessEntitiesDaoContract userBusinessEntitiesDao() {
    if (_userBusinessEntitiesDao != null) {
      return _userBusinessEntitiesDao;
    } else {
      synchronized(this) {
        if(_userBusinessEntitiesDao == null) {
          _userBusinessEntitiesDao = new UserBusinessEntitiesDao(this);
        }
        return _userBusinessEntitiesDao;
      }
    }
  }
}
