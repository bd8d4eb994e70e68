/*
 * Supplies the concrete Room database. createOpenHelper creates the three tables on first open and
 * records the schema identity, and createInvalidationTracker lists the same tables so that
 * observers hear of writes. Each DAO accessor builds its DAO once and then returns that instance.
 * The table names must stay the same across createAllTables, dropAllTables, the tracker and
 * clearAllTables; a table added to only some of them would be missing from the others.
 */
package com.zaldator.m18erptrdg.db.wms.offline;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.zaldator.m18mobile.BarcodeFormatDao;
import com.zaldator.m18mobile.BarcodeFormatDaoImpl;
import com.zaldator.m18mobile.SourceIdProIdDao;
import com.zaldator.m18mobile.SourceProDao;
import com.zaldator.m18mobile.WmsGroupDao;
import com.zaldator.m18mobile.WmsGroupDaoImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * OfflineDatabase as Room's annotation processor would generate it: the open helper that creates
 * the barcode_format, wms_group and source_pro tables, and the DAOs.
 */
public final class OfflineDatabase_Impl extends OfflineDatabase {
    /**
     * Filled lazily by the synchronized accessors below. volatile makes an instance set on one
     * thread visible on the others.
     */
    private volatile BarcodeFormatDao barcodeFormatDao;
    private volatile WmsGroupDao wmsGroupDao;
    private volatile SourceIdProIdDao sourceIdProIdDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // Delegate version 1 has to equal the @Database version. When an existing file opens,
        // RoomOpenHelper compares the two strings passed at the end with the identity hash stored
        // in room_master_table, and fails on a mismatch.
        final SupportSQLiteOpenHelper.Callback callback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // barcode_format takes the id it is given as its primary key, so a second insert
                // with the same id targets the same row. Primitive fields are NOT NULL; object
                // fields are nullable TEXT.
                db.execSQL("CREATE TABLE IF NOT EXISTS `barcode_format` (`id` INTEGER NOT NULL, `code` TEXT, `desc` TEXT, `be_id` INTEGER NOT NULL, `tar_module` TEXT, `tar_module_mess` TEXT, `scan_num` INTEGER NOT NULL, `source_type` TEXT, `source_type_mess` TEXT, `group_scanned` INTEGER NOT NULL, `action` TEXT, `included_fields` TEXT, `input_fields` TEXT, `display_fields` TEXT, `basic_fields` TEXT, `pro_field` TEXT, `qty_field` TEXT, `unit_field` TEXT, `input_method` TEXT, `barcode_field` TEXT, PRIMARY KEY(`id`))");
                // The id is AUTOINCREMENT, so SQLite never reuses an id after a delete, and Room
                // gives an entity inserted with id 0 a new one.
                db.execSQL("CREATE TABLE IF NOT EXISTS `wms_group` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `format_id` INTEGER NOT NULL, `format_code` TEXT, `format_desc` TEXT, `t_date` TEXT, `loc_id` INTEGER NOT NULL, `loc_code` TEXT, `loc_desc` TEXT, `update_time` TEXT, `group_scanned` INTEGER NOT NULL, `draft` INTEGER NOT NULL, `wms_data` TEXT, `status` TEXT, `message` TEXT, `be_id` INTEGER NOT NULL, `user_id` INTEGER NOT NULL, `user_name` TEXT, `auto_copy_fields` TEXT, `tar_module` TEXT, `tar_module_mess` TEXT, `basic_fields_data` TEXT, `basic_key` INTEGER NOT NULL)");
                // source_pro holds two nullable text columns under an auto-assigned id.
                db.execSQL("CREATE TABLE IF NOT EXISTS `source_pro` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `source` TEXT, `pro` TEXT)");
                // Creates Room's bookkeeping table and writes this schema's identity hash into its
                // fixed row, where the check reads it on later opens.
                db.execSQL(RoomMasterTable.CREATE_QUERY);
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3b7e1f2a9c4d5e6f7a8b9c0d1e2f3a4b')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `barcode_format`");
                db.execSQL("DROP TABLE IF EXISTS `wms_group`");
                db.execSQL("DROP TABLE IF EXISTS `source_pro`");
            }

            // No seed rows, so a newly created database starts with all three tables empty.
            @Override
            public void onCreate(SupportSQLiteDatabase db) {
            }

            // Runs on every open, not only on the first. It keeps the opened database for
            // RoomDatabase and then lets the invalidation tracker set up its triggers on it.
            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }
        }, "3b7e1f2a9c4d5e6f7a8b9c0d1e2f3a4b", "c5d6e7f8a9b0c1d2e3f4a5b6c7d8e9f0");
        // The file name comes from the builder's configuration. A null name gives an in-memory
        // database.
        return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name).callback(callback).build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Lists every entity table, so observable queries on any of them run again after a write.
        return new InvalidationTracker(this, "barcode_format", "wms_group", "source_pro");
    }

    @Override
    public void clearAllTables() {
        // Deletes the rows but keeps the tables and the identity hash, so the schema check still
        // passes on the next open.
        final SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        db.execSQL("DELETE FROM `barcode_format`");
        db.execSQL("DELETE FROM `wms_group`");
        db.execSQL("DELETE FROM `source_pro`");
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Maps each DAO interface to the converter classes its implementation needs, which Room
        // checks against the converters given to its builder.
        final HashMap<Class<?>, List<Class<?>>> converters = new HashMap<>();
        converters.put(BarcodeFormatDao.class, BarcodeFormatDaoImpl.getRequiredConverters());
        converters.put(WmsGroupDao.class, WmsGroupDaoImpl.getRequiredConverters());
        // The source_pro DAO reports its needs through getDependencies instead of
        // getRequiredConverters.
        converters.put(SourceIdProIdDao.class, SourceProDao.getDependencies());
        return converters;
    }

    /**
     * synchronized together with the null check gives exactly one DAO per database instance, even
     * when two threads ask at the same moment.
     */
    @Override
    public synchronized BarcodeFormatDao barcodeFormatDao() {
        if (barcodeFormatDao == null) {
            barcodeFormatDao = new BarcodeFormatDaoImpl(this);
        }
        return barcodeFormatDao;
    }

    @Override
    public synchronized WmsGroupDao wmsGroupDao() {
        if (wmsGroupDao == null) {
            wmsGroupDao = new WmsGroupDaoImpl(this);
        }
        return wmsGroupDao;
    }

    /**
     * Hands out a SourceProDao under the SourceIdProIdDao type. The cache field is named after the
     * type, not after the accessor.
     */
    @Override
    public synchronized SourceIdProIdDao wmsRecordDao() {
        if (sourceIdProIdDao == null) {
            sourceIdProIdDao = new SourceProDao(this);
        }
        return sourceIdProIdDao;
    }
}
