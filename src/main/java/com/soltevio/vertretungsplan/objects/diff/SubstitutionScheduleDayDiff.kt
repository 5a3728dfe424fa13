package com.soltevio.vertretungsplan.objects.diff

import com.soltevio.vertretungsplan.objects.Substitution
import com.squareup.moshi.JsonClass
import org.threeten.bp.LocalDate

/**
 * What changed on one day that both versions of a schedule have.
 */
@JsonClass(generateAdapter = true)
data class SubstitutionScheduleDayDiff(
    val date: LocalDate?,
    val dateString: String?,
    val newSubstitutions: Set<Substitution>,
    val editedSubstitutions: Set<SubstitutionDiff>,
    val removedSubstitutions: Set<Substitution>,
    val newMessages: List<String>,
    val removedMessages: List<String>
)
