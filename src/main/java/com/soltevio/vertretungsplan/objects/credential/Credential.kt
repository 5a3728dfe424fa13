/*
 * Contract every credential meets: school and schedule ids, a hash, and validity state.
 */
package com.soltevio.vertretungsplan.objects.credential

import org.threeten.bp.ZonedDateTime

interface Credential {
    val schoolId: String
    val scheduleId: String
    val hash: String
    var valid: Boolean
    var lastCheck: ZonedDateTime?
}
