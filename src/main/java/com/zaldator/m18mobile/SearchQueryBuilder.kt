/*
 * Builds SQL text for paged reads of the offline lookup tables, plus clauses that accept rows
 * whose be_id or h_id is 0.
 */
package com.zaldator.m18mobile

/**
 * SQL text for the offline lookup tables (st_id, be_id, st_code, st_desc, bar_code, h_id): a
 * table's rows that meet a condition, a page at a time.
 */
object SearchQueryBuilder {
    @JvmField
    val defaultBuilder = this

    fun query(tableName: String, where: String): String = "SELECT * FROM `$tableName` WHERE $where"

    fun page(tableName: String, where: String, limit: Int, offset: Int): String =
        query(tableName, where) + " LIMIT $limit OFFSET $offset"

    /**
     * Accepts rows with be_id 0 as well as the given one; for example, beId 5 gives "be_id IN (0,
     * 5)".
     */
    fun beIdClause(beId: Long): String = "be_id IN (0, $beId)"

    fun hidClause(hid: Long): String = "h_id IN (0, $hid)"

    /**
     * Each value is quoted and its single quotes are doubled, so ["a", "b'c"] gives "col IN
     * ('a','b''c')". An empty array gives "col IN ()".
     */
    fun inClause(column: String, values: Array<String>): String =
        "$column IN (" + values.joinToString(",") { "'" + it.replace("'", "''") + "'" } + ")"
}
