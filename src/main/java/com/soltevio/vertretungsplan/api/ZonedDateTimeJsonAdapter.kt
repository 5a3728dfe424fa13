/*
 * Moshi converts ZonedDateTime values through these methods; the text carries the offset and,
 * where it differs, the zone id in brackets, and parse reads both back.
 */
package com.soltevio.vertretungsplan.api

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import org.threeten.bp.ZonedDateTime

/**
 * Reads and writes ZonedDateTime as ISO-8601 text.
 */
class ZonedDateTimeJsonAdapter {
    @ToJson
    fun toJson(value: ZonedDateTime): String = value.toString()

    @FromJson
    fun fromJson(value: String): ZonedDateTime = ZonedDateTime.parse(value)
}
