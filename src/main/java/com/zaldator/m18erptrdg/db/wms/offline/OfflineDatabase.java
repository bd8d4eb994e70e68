/*
 * Declares the offline store with its three entities at schema version 1. exportSchema is false,
 * so no schema file is written at build time. Any change to an entity needs a new version, because
 * Room checks the stored schema identity when it opens the file.
 */
package com.zaldator.m18erptrdg.db.wms.offline;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.zaldator.m18erptrdg.bean.wms.BarcodeFormat;
import com.zaldator.m18erptrdg.bean.wms.SourceIdProId;
import com.zaldator.m18erptrdg.bean.wms.WmsGroup;
import com.zaldator.m18mobile.BarcodeFormatDao;
import com.zaldator.m18mobile.SourceIdProIdDao;
import com.zaldator.m18mobile.WmsGroupDao;

/** The WMS module's offline Room database; Room builds OfflineDatabase_Impl. */
@Database(entities = {BarcodeFormat.class, WmsGroup.class, SourceIdProId.class}, version = 1, exportSchema = false)
public abstract class OfflineDatabase extends RoomDatabase {
    // Room hands out one DAO per entity table through these abstract accessors.
    public abstract BarcodeFormatDao barcodeFormatDao();

    public abstract WmsGroupDao wmsGroupDao();

    // Named wmsRecordDao, but it returns the source-to-product DAO that works on the source_pro
    // table.
    public abstract SourceIdProIdDao wmsRecordDao();
}
