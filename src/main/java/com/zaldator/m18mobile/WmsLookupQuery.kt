/*
 * Runs paged lookup searches against the database from WmsRepository and turns each row into a
 * WmsLookupResult. Each of the four methods builds its SQL through a different SearchQueryBuilder
 * page method, runs it with rawQuery, then reads st_id, be_id, st_code and st_desc from every row
 * in cursor order. getDatabase is called on each search, and no results are kept between calls.
 */
package com.zaldator.m18mobile

import com.tencent.wcdb.Cursor
import com.zaldator.m18erptrdg.bean.wms.WmsLookupResult

class WmsLookupQuery (val queryDatabase: WmsRepository) {

    /**
     * Filters by beId and optional keywords; limit and offset go to the builder unchanged, with no
     * checks here.
     */
    fun searchByBeId(stSearch: String, beId: Long, keywords: String?, limit: Int, offset: Int): List<WmsLookupResult> {
        val db = queryDatabase.getDatabase()
        val searchQuery = SearchQueryBuilder.pageByBeAndKeywords(stSearch, beId, keywords, limit, offset)
        val result: MutableList<WmsLookupResult> = mutableListOf()
        // The query is passed whole with null selection arguments, so every filter value must
        // already be inside the SQL text.
        val cursor: Cursor? = db.rawQuery(searchQuery, null)
        // A null cursor skips the loop and yields an empty list; use closes the cursor after
        // reading, even if a row read throws.
        cursor?.use {

            while (cursor.moveToNext()) {
                val entity = WmsLookupResult()
                // Columns are looked up by name on every row, so the query must return all four of
                // st_id, be_id, st_code and st_desc.
                entity.stId = cursor.getLong(cursor.getColumnIndex("st_id"))
                entity.beId = cursor.getLong(cursor.getColumnIndex("be_id"))
                entity.stCode = cursor.getString(cursor.getColumnIndex("st_code"))
                entity.stDesc = cursor.getString(cursor.getColumnIndex("st_desc"))
                result.add(entity)
            }
        }

        // Rows stay in the order the query returned them.
        return result
    }

    /**
     * Same as searchByBeId but also narrows by hid through pageByBeHidAndKeywords.
     */
    fun searchByHid(stSearch: String, beId: Long, keywords: String?, hid: Long, limit: Int, offset: Int): List<WmsLookupResult> {
        val db = queryDatabase.getDatabase()
        val searchQuery = SearchQueryBuilder.pageByBeHidAndKeywords(stSearch, beId, keywords, hid, limit, offset)
        val result: MutableList<WmsLookupResult> = mutableListOf()
        val cursor: Cursor? = db.rawQuery(searchQuery, null)
        cursor?.use {

            while (cursor.moveToNext()) {
                val entity = WmsLookupResult()
                entity.stId = cursor.getLong(cursor.getColumnIndex("st_id"))
                entity.beId = cursor.getLong(cursor.getColumnIndex("be_id"))
                entity.stCode = cursor.getString(cursor.getColumnIndex("st_code"))
                entity.stDesc = cursor.getString(cursor.getColumnIndex("st_desc"))
                result.add(entity)
            }
        }

        return result
    }
    /**
     * keywords is non-null here, unlike the other searches, and neither beId nor hid is filtered
     * on.
     */
    fun searchByKeywords(stSearch: String, keywords: String, limit: Int, offset: Int): List<WmsLookupResult> {
        val db = queryDatabase.getDatabase()
        val searchQuery = SearchQueryBuilder.pageByKeywords(stSearch, keywords, limit, offset)
        val result: MutableList<WmsLookupResult> = mutableListOf()
        val cursor: Cursor? = db.rawQuery(searchQuery, null)
        cursor?.use {

            while (cursor.moveToNext()) {
                val entity = WmsLookupResult()
                entity.stId = cursor.getLong(cursor.getColumnIndex("st_id"))
                entity.beId = cursor.getLong(cursor.getColumnIndex("be_id"))
                entity.stCode = cursor.getString(cursor.getColumnIndex("st_code"))
                entity.stDesc = cursor.getString(cursor.getColumnIndex("st_desc"))
                result.add(entity)
            }
        }

        return result
    }
    /**
     * Filters by hid and optional keywords, with no beId condition.
     */
    fun searchByHidAndKeywords(stSearch: String, keywords: String?, hid: Long, limit: Int, offset: Int): List<WmsLookupResult> {
        val db = queryDatabase.getDatabase()
        val searchQuery = SearchQueryBuilder.pageByHidAndKeywords(stSearch, keywords, hid, limit, offset)
        val result: MutableList<WmsLookupResult> = mutableListOf()
        val cursor: Cursor? = db.rawQuery(searchQuery, null)
        cursor?.use {

            while (cursor.moveToNext()) {
                val entity = WmsLookupResult()
                entity.stId = cursor.getLong(cursor.getColumnIndex("st_id"))
                entity.beId = cursor.getLong(cursor.getColumnIndex("be_id"))
                entity.stCode = cursor.getString(cursor.getColumnIndex("st_code"))
                entity.stDesc = cursor.getString(cursor.getColumnIndex("st_desc"))
                result.add(entity)
            }
        }

        return result
    }
}
