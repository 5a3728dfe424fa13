/*
 * Credential of the same shape as PasswordCredential: ids, validity state and a password, with
 * Moshi generating its adapter.
 */
package com.soltevio.vertretungsplan.objects.credential

import org.threeten.bp.ZonedDateTime
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class SchoolNumberPasswordCredential(
        @Json(name = "_id") override var id: String? = null,
        override var schoolId: String,
        override var scheduleId: String,
        override var valid: Boolean = true,
        override var lastCheck: ZonedDateTime? = null,

        var password: String
) : BaseCredential(id = id, schoolId = schoolId, scheduleId = scheduleId, valid = valid, lastCheck = lastCheck) {
    /**
     * Depends on password only; changing the school or schedule ids leaves it the same.
     */
    override val hash: String
        get() = this.hash(password)
}
