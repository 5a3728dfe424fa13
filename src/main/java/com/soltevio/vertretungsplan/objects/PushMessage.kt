/*
 * Holds a push message whose "_id" JSON key fills id and whose date carries a time zone.
 */
package com.soltevio.vertretungsplan.objects

import org.threeten.bp.ZonedDateTime
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PushMessage(
        @Json(name = "_id") var id: String,
        var title: String,
        var body: String,
        var school: String,
        var date: ZonedDateTime
)
