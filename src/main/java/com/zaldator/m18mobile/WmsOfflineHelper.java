/*
 * Static entry point for the warehouse module's offline data. Barcode formats, WMS groups and WMS
 * records are read and written through DAOs of the OfflineDatabase from DatabaseProvider. Lookup
 * results go through the WmsRepository built from the context held by ContextHolder. Each call
 * fetches these anew, so neither is stored here.
 */
package com.zaldator.m18mobile;

import com.zaldator.m18erptrdg.bean.wms.BarcodeFormat;
import com.zaldator.m18erptrdg.bean.wms.WmsGroup;
import com.zaldator.m18erptrdg.bean.wms.WmsLookupResult;
import com.zaldator.m18erptrdg.bean.wms.WmsProLookupResult;
import com.zaldator.m18erptrdg.db.wms.offline.OfflineDatabase;

import java.util.List;

public class WmsOfflineHelper {

    /**
     * Only WmsRepository's cache is cleared here; the clear helpers below empty each store through
     * its DAO's deleteAll.
     */
    public static void clearLookupCache() {
        WmsRepository.clearCache();
    }

    public static void clearBarcodeFormats() {
        getOfflineDatabase().barcodeFormatDao().deleteAll();
    }

    public static void clearWmsGroups() {
        getOfflineDatabase().wmsGroupDao().deleteAll();
    }

    public static void clearWmsRecords() {
        getOfflineDatabase().wmsRecordDao().deleteAll();
    }

    /**
     * Looks up by the single moduleId passed to getByIds.
     */
    public static List<BarcodeFormat> getBarcodeFormats(long moduleId) {
        return getOfflineDatabase().barcodeFormatDao().getByIds(moduleId);
    }

    public static void saveBarcodeFormats(List<BarcodeFormat> formats) {
        getOfflineDatabase().barcodeFormatDao().insertAll(formats);
    }

    public static void saveLookupResults(String table, List<WmsLookupResult> rows) {
        getWmsService().saveLookupResults(table, rows);
    }

    public static List<WmsGroup> getWmsGroups() {
        return getOfflineDatabase().wmsGroupDao().getAll();
    }

    public static void saveWmsGroups(List<WmsGroup> wmsGroups) {
        getOfflineDatabase().wmsGroupDao().insertAll(wmsGroups);
    }

    /**
     * Four search variants page with limit and offset. Besides keyword and detail, they filter by
     * masterId, by masterId and warehouseId, by neither, or by warehouseId alone.
     */
    public static List<WmsLookupResult> searchLookupResults(String keyword, long masterId, String detail, int limit, int offset) {
        return getWmsService().lookupDao().searchByBeId(keyword, masterId, detail, limit, offset);
    }

    public static List<WmsLookupResult> searchLookupResultsByWarehouse(String keyword, long masterId, String detail, long warehouseId, int limit, int offset) {
        return getWmsService().lookupDao().searchByHid(keyword, masterId, detail, warehouseId, limit, offset);
    }

    public static List<WmsLookupResult> searchLookupResultsByKeyword(String keyword, String detail, int limit, int offset) {
        return getWmsService().lookupDao().searchByKeywords(keyword, detail, limit, offset);
    }

    public static List<WmsLookupResult> searchLookupResultsByLocation(String keyword, String detail, long warehouseId, int limit, int offset) {
        return getWmsService().lookupDao().searchByHidAndKeywords(keyword, detail, warehouseId, limit, offset);
    }

    /**
     * Product lookups go to WmsProductLookup.search with the repository's lookup DAO, category,
     * item group id and barcode formats.
     */
    public static List<WmsProLookupResult> searchProLookupResults(String category, long itemGroupId, List<String> barcodeFormats) {
        return WmsProductLookup.search(getWmsService().lookupDao(), category, itemGroupId, barcodeFormats);
    }

    /**
     * Built on every call from ContextHolder's context.
     */
    public static WmsRepository getWmsService() {
        return WmsRepository.getInstance(ContextHolder.getInstance().getContext());
    }

    public static OfflineDatabase getOfflineDatabase() {
        return DatabaseProvider.get().getOfflineDatabase();
    }
}
