/*
 * One page of results, with a total count and optional next and previous values.
 */
package com.soltevio.vertretungsplan.objects.ads

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DjangoResultList<T>(
    var results: List<T>,
    var count: Int,
    var next: String?,
    var previous: String?
)
