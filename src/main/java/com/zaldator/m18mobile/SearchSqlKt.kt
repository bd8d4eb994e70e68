/*
 * Builds SQL text for bar code searches by joining condition strings with AND and passing them,
 * with limit and offset where paged, to the builder's page or query methods. Keyword conditions
 * always come from the default builder.
 */
package com.zaldator.m18mobile

// Bar code condition matching the keywords anywhere in the value; single quotes are doubled
fun SearchQueryBuilder.keywordLike(keywords: String?): String =
    "${barCodeColumn()} LIKE '%${(keywords ?: "").replace("'", "''")}%'"

fun SearchQueryBuilder.barCodeColumn(): String = "bar_code"

fun SearchQueryBuilder.pageByBeAndKeywords(tableName: String, beId: Long, keywords: String?,
                                            limit: Int, offset: Int) : String {
    // The business entity clause comes first, then the keyword condition.
    return page(tableName, beIdClause(beId) + " AND " + SearchQueryBuilder.defaultBuilder.keywordLike(keywords),
        limit, offset)
}

fun SearchQueryBuilder.pageByBeHidAndKeywords(tableName: String, beId: Long, keywords: String?,
                                               hid: Long,
                                               limit: Int, offset: Int) : String {
    // Conditions are joined in the order entity, keywords, hid, and all must hold.
    return page(tableName,
        beIdClause(beId) + " AND " + SearchQueryBuilder.defaultBuilder.keywordLike(keywords) + " AND " + hidClause(hid),
        limit, offset)
}

fun SearchQueryBuilder.pageByKeywords(tableName: String, keywords: String?, limit: Int, offset:Int) : String {
    // With no entity or hid restriction, only the keyword condition filters rows.
    return page(tableName, SearchQueryBuilder.defaultBuilder.keywordLike(keywords), limit, offset)
}

fun SearchQueryBuilder.pageByHidAndKeywords(tableName: String, keywords: String?,
                                             hid: Long, limit: Int, offset:Int) : String {
    return page(tableName, SearchQueryBuilder.defaultBuilder.keywordLike(keywords) + " AND " + hidClause(hid),
        limit, offset)
}

// Rows of the business entity whose st_code is one of the given codes
fun SearchQueryBuilder.queryByBeAndStCodes(tableName: String, beId: Long, stCodes: Array<String>) : String {
    return query(tableName, beIdClause(beId) + " AND " + inClause("st_code", stCodes))
}
