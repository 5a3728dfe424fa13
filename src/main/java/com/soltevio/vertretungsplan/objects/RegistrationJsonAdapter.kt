/*
 * Converts Registration objects to and from JSON objects with Moshi, handing each field to a
 * nested adapter obtained from the Moshi instance at construction. fromJson reads keys in any
 * order, skips unknown ones, and rejects explicit nulls or absent keys for required fields. It
 * also records in a bit mask whether the two defaulted properties, _id and apiVersion, were
 * present. If both were, it calls the constructor directly; otherwise it calls the reflectively
 * found defaults constructor cached in constructorRef.
 */
package com.soltevio.vertretungsplan.objects

import com.squareup.moshi.internal.Util
import org.threeten.bp.ZonedDateTime

import com.soltevio.vertretungsplan.objects.subscription.Subscription
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import java.lang.reflect.Constructor

class RegistrationJsonAdapter(moshi: Moshi) : JsonAdapter<Registration>() {
  /**
   * selectName returns the index of the matched key in this list, so this order must match the
   * branches in fromJson; the JSON key _id feeds the id property.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("_id", "pushInfo", "subscriptions", "authorizations",
      "deviceInfo", "timestamp", "apiVersion")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(),
      "id")

  private val pushInfoAdapter: JsonAdapter<Registration.PushInfo> = moshi.adapter<Registration.PushInfo>(Registration.PushInfo::class.java,
      emptySet(), "pushInfo")

  private val setOfSubscriptionAdapter: JsonAdapter<Set<Subscription>> = moshi.adapter<Set<Subscription>>(Types.newParameterizedType(Set::class.java,
      Subscription::class.java), emptySet(), "subscriptions")

  private val nullableSetOfServiceAuthorizationAdapter: JsonAdapter<Set<Registration.ServiceAuthorization>?> = moshi.adapter<Set<Registration.ServiceAuthorization>?>(Types.newParameterizedType(Set::class.java,
      Registration.ServiceAuthorization::class.java), emptySet(), "authorizations")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(),
      "deviceInfo")

  private val nullableZonedDateTimeAdapter: JsonAdapter<ZonedDateTime?> = moshi.adapter<ZonedDateTime?>(ZonedDateTime::class.java,
      emptySet(), "timestamp")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType!!, emptySet(),
      "apiVersion")

  @Volatile
  private var constructorRef: Constructor<Registration>? = null

  /**
   * The capacity is the exact label length: 21 + 12 + 1 = 34 characters.
   */
  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("Registration").append(')')
    }

  override fun fromJson(reader: JsonReader): Registration {
    var id: String? = null
    var pushInfo: Registration.PushInfo? = null
    var subscriptions: Set<Subscription>? = null
    var authorizations: Set<Registration.ServiceAuthorization>? = null
    var deviceInfo: String? = null
    var timestamp: ZonedDateTime? = null
    // The 0 is only a placeholder: when apiVersion is absent its mask bit stays set, and the
    // defaults constructor uses the declared default instead.
    var apiVersion: Int? = 0


    reader.beginObject()
    // Every bit starts set; clearing bit 0 (id) or bit 6 (apiVersion) records that the JSON
    // supplied that defaulted parameter.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000001.inv()
        }
        // An explicit JSON null for a required field fails here with unexpectedNull, while an
        // absent key is caught later by missingProperty.
        1 -> pushInfo = pushInfoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pushInfo",
            "pushInfo", reader)
        2 -> subscriptions = setOfSubscriptionAdapter.fromJson(reader) ?: throw Util.unexpectedNull("subscriptions",
            "subscriptions", reader)
        // authorizations and timestamp accept both null and absence and stay null either way,
        // since they have no mask bit.
        3 -> authorizations = nullableSetOfServiceAuthorizationAdapter.fromJson(reader)
        4 -> deviceInfo = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deviceInfo",
            "deviceInfo", reader)
        5 -> timestamp = nullableZonedDateTimeAdapter.fromJson(reader)
        6 -> {
          apiVersion = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("apiVersion",
              "apiVersion", reader)
          mask0 = mask0 and 0x00000040.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffffbe is every bit set except bits 0 and 6, so both _id and apiVersion were read; JSON
    // without _id leaves 0xffffffbf and takes the reflective path.
    if (mask0 == 0xffffffbe.toInt()) {
      // All parameters match single-call constructor, invoke directly
      return Registration(
          id = id,
          pushInfo = pushInfo ?: throw Util.missingProperty("pushInfo", "pushInfo", reader),
          subscriptions = subscriptions ?: throw Util.missingProperty("subscriptions", "subscriptions",
              reader),
          authorizations = authorizations,
          deviceInfo = deviceInfo ?: throw Util.missingProperty("deviceInfo", "deviceInfo", reader),
          timestamp = timestamp,
          apiVersion = apiVersion!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<Registration> = this.constructorRef ?:
          Registration::class.java.getDeclaredConstructor(
              String::class.java,
              Registration.PushInfo::class.java,
              Set::class.java,
              Set::class.java,
              String::class.java,
              ZonedDateTime::class.java,
              java.lang.Integer.TYPE,
              java.lang.Integer.TYPE,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The int after apiVersion is the mask telling the constructor which parameters take their
      // defaults, and null fills the marker slot; mask 0xffffffbf yields the default id.
      return localConstructor.newInstance(
          id,
          pushInfo ?: throw Util.missingProperty("pushInfo", "pushInfo", reader),
          subscriptions ?: throw Util.missingProperty("subscriptions", "subscriptions", reader),
          authorizations,
          deviceInfo ?: throw Util.missingProperty("deviceInfo", "deviceInfo", reader),
          timestamp,
          apiVersion,
          mask0,
          null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: Registration?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Keys are always written in this fixed order, and id, authorizations and timestamp go through
    // adapters that accept null.
    writer.name("_id")
    nullableStringAdapter.toJson(writer, value_.id)
    writer.name("pushInfo")
    pushInfoAdapter.toJson(writer, value_.pushInfo)
    writer.name("subscriptions")
    setOfSubscriptionAdapter.toJson(writer, value_.subscriptions)
    writer.name("authorizations")
    nullableSetOfServiceAuthorizationAdapter.toJson(writer, value_.authorizations)
    writer.name("deviceInfo")
    stringAdapter.toJson(writer, value_.deviceInfo)
    writer.name("timestamp")
    nullableZonedDateTimeAdapter.toJson(writer, value_.timestamp)
    writer.name("apiVersion")
    intAdapter.toJson(writer, value_.apiVersion)
    writer.endObject()
  }
}
