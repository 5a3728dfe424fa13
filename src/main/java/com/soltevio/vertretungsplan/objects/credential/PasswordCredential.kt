/*
 * Credential made of a password alone; Moshi builds it through its generated adapter, and id,
 * valid and lastCheck may be absent from the JSON.
 */
package com.soltevio.vertretungsplan.objects.credential

import org.threeten.bp.ZonedDateTime
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class PasswordCredential(
        @Json(name = "_id") override var id: String? = null,
        override var schoolId: String,
        override var scheduleId: String,
        override var valid: Boolean = true,
        override var lastCheck: ZonedDateTime? = null,

        var password: String
) : BaseCredential(id = id, schoolId = schoolId, scheduleId = scheduleId, valid = valid, lastCheck = lastCheck) {
    /**
     * Recomputed on every read from password only, so equal passwords give equal hashes.
     */
    override val hash: String
        get() = this.hash(password)
}
