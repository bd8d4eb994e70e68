/*
 * Reads the offline product rows of one business entity whose codes match the scanned product
 * codes, building a WmsProLookupResult from the st_code, st_id, be_id and st_desc columns of each
 * row.
 */
package com.zaldator.m18mobile

import com.zaldator.m18erptrdg.bean.wms.WmsProLookupResult

/** Products kept offline whose code is one of the scanned product codes. */
object WmsProductLookup {
    @JvmStatic
    fun search(lookupDao: WmsLookupQuery, table: String, beId: Long, codes: List<String>): List<WmsProLookupResult> {
        val result = mutableListOf<WmsProLookupResult>()
        // Returns at once when there are no codes, so no query is built from an empty array.
        if (codes.isEmpty()) return result
        val sql = SearchQueryBuilder.queryByBeAndStCodes(table, beId, codes.toTypedArray())
        // The use block closes the cursor even if reading a row throws.
        lookupDao.queryDatabase.getDatabase().rawQuery(sql, null).use { cursor ->
            while (cursor.moveToNext()) {
                val entity = WmsProLookupResult(cursor.getString(cursor.getColumnIndex("st_code")))
                entity.stId = cursor.getLong(cursor.getColumnIndex("st_id"))
                // The key id is set to the product's st_id, so the row is keyed the same way as
                // the product itself.
                entity.keyId = entity.stId
                entity.beId = cursor.getLong(cursor.getColumnIndex("be_id"))
                entity.stDesc = cursor.getString(cursor.getColumnIndex("st_desc"))
                result.add(entity)
            }
        }
        return result
    }
}
