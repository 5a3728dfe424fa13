/*
 * Base for credentials: a database id under the JSON key "_id", the school and schedule they
 * belong to, and validity state that starts as valid; subclasses build their hash with hash.
 */
package com.soltevio.vertretungsplan.objects.credential

import org.threeten.bp.ZonedDateTime
import android.util.Base64
import com.squareup.moshi.Json
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

abstract class BaseCredential(
        @Json(name = "_id") open var id: String? = null,
        override var schoolId: String,
        override var scheduleId: String,
        override var valid: Boolean = true,
        override var lastCheck: ZonedDateTime? = null
) : Credential {
    /**
     * SHA-256 of the UTF-8 bytes, Base64 URL-safe without padding or line breaks, so the 32-byte
     * digest always gives 43 characters.
     */
    protected fun hash(data: String): String {
        try {
            val md = MessageDigest.getInstance("SHA-256")
            val digest = md.digest(data.toByteArray())
            return Base64.encodeToString(digest, Base64.NO_PADDING or Base64.NO_WRAP or Base64.URL_SAFE)
        } catch (e: NoSuchAlgorithmException) {
            // Shouldn't happen.
            throw RuntimeException(e)
        }
    }
}
