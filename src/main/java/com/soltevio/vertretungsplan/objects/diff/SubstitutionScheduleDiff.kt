/*
 * Immutable record of one schedule diff, holding lists of added and removed additional infos and
 * days, plus edited days as SubstitutionScheduleDayDiff values.
 */
package com.soltevio.vertretungsplan.objects.diff

import org.threeten.bp.ZonedDateTime

import com.soltevio.vertretungsplan.objects.AdditionalInfo
import com.soltevio.vertretungsplan.objects.SubstitutionScheduleDay
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * generateAdapter gives this type a dedicated Moshi adapter; id maps to the JSON key _id.
 */
@JsonClass(generateAdapter = true)
data class SubstitutionScheduleDiff(
	@Json(name = "_id") val id: String,
	val schoolId: String,
	val scheduleId: String,
	val newAdditionalInfos: List<AdditionalInfo>,
	val removedAdditionalInfos: List<AdditionalInfo>,
	val newDays: List<SubstitutionScheduleDay>,
	val editedDays: List<SubstitutionScheduleDayDiff>,
	val removedDays: List<SubstitutionScheduleDay>,
	val date: ZonedDateTime
)
