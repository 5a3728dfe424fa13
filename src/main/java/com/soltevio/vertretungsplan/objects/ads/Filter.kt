/*
 * One filter option; geo defaults to false and choices to null.
 */
package com.soltevio.vertretungsplan.objects.ads

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Filter(
    var id: String,
    var label: String,
    var geo: Boolean = false,
    var choices: List<String>? = null
)
