/*
 * Holds one page of typed results with total result and page counts, serialized by Moshi.
 */
package com.soltevio.vertretungsplan.objects

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ResultList<T>(
    var results: List<T>,
    var resultsCount: Int,
    var page: Int,
    var pagesCount: Int
) {
}
