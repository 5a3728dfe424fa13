/*
 * Moshi converts LocalDateTime values to text and back through these two methods, and parsing
 * throws on text outside ISO local form.
 */
package com.soltevio.vertretungsplan.api

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import org.threeten.bp.LocalDateTime

/**
 * Reads and writes LocalDateTime as ISO-8601 text.
 */
class LocalDateTimeJsonAdapter {
    @ToJson
    fun toJson(value: LocalDateTime): String = value.toString()

    @FromJson
    fun fromJson(value: String): LocalDateTime = LocalDateTime.parse(value)
}
