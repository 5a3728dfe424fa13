/*
 * Describes a device registration for push messages, marked for Moshi JSON conversion. It holds
 * the push service and token, the subscriptions, optional service authorizations, device info, a
 * timestamp and an API version.
 */
package com.soltevio.vertretungsplan.objects

import org.threeten.bp.ZonedDateTime
import com.soltevio.vertretungsplan.objects.subscription.Subscription
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * id uses the JSON key "_id". Built in Kotlin, id defaults to null and apiVersion to 2.
 */
@JsonClass(generateAdapter = true)
data class Registration(
        @Json(name = "_id") var id: String? = null,
        var pushInfo: PushInfo,
        var subscriptions: Set<Subscription>,
        var authorizations: Set<ServiceAuthorization>?,
        var deviceInfo: String,
        var timestamp: ZonedDateTime?,
        var apiVersion: Int = 2
) {
    @JsonClass(generateAdapter = true)
    data class PushInfo(
            var service: PushService,
            var pushId: String
    )
    @JsonClass(generateAdapter = true)
    data class ServiceAuthorization(
            var service: String,
            var userId: String
    )

    /**
     * FCM is the only push service defined.
     */
    enum class PushService {
        FCM
    }
}
