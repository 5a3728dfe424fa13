/*
 * Declares a username-and-password credential on top of the shared BaseCredential fields, with a
 * generated Moshi adapter that stores id under "_id".
 */
package com.soltevio.vertretungsplan.objects.credential

import org.threeten.bp.ZonedDateTime
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class UserPasswordCredential(@Json(name = "_id")
                             override var id: String? = null,

                             override var schoolId: String,
                             override var scheduleId: String,
                             override var valid: Boolean = true,
                             override var lastCheck: ZonedDateTime? = null,

                             var username: String,
                             var password: String): BaseCredential(id, schoolId, scheduleId, valid,
  lastCheck ) {
  /**
   * The hash input is the username and the password joined by a colon, passed to the inherited
   * hash function.
   */
  override val hash: String
    get() = this.hash("$username:$password")
}
