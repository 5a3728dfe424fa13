package com.soltevio.vertretungsplan.api

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import org.threeten.bp.LocalDate

/**
 * Reads and writes LocalDate as ISO-8601 text.
 */
class LocalDateJsonAdapter {
    @ToJson
    fun toJson(value: LocalDate): String = value.toString()

    @FromJson
    fun fromJson(value: String): LocalDate = LocalDate.parse(value)
}
