/*
 * Carries a registration reply whose unknownHashes and id may both be absent.
 */
package com.soltevio.vertretungsplan.objects

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PostRegistrationResponse(var unknownHashes: Set<String>?, var id: String?)
