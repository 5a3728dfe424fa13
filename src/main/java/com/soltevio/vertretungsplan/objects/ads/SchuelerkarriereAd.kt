/*
 * Holds one ad entry with a regional flag and an optional logo that defaults to null.
 */
package com.soltevio.vertretungsplan.objects.ads

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SchuelerkarriereAd(
    var id: String,
    var title: String,
    var company: String,
    var city: String,
    var url: String,
    var regional: Boolean,
    var logo: SchuelerkarriereLogo? = null
)
