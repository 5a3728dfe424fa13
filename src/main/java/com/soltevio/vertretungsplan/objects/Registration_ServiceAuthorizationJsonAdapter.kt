/*
 * Converts Registration.ServiceAuthorization to and from a JSON object with two required string
 * keys, service and userId. fromJson accepts the keys in any order, skips unknown entries and
 * fails on a null value or a missing key; toJson writes both keys in that order.
 */
package com.soltevio.vertretungsplan.objects

import com.squareup.moshi.internal.Util

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class Registration_ServiceAuthorizationJsonAdapter(moshi: Moshi) :
    JsonAdapter<Registration.ServiceAuthorization>() {
  private val options: JsonReader.Options = JsonReader.Options.of("service", "userId")

  /**
   * One String adapter serves both keys; the "service" argument is only the field name Moshi uses
   * in its error messages.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(),
      "service")

  /**
   * Capacity equals the label length: 21 + 33 + 1 = 55 characters.
   */
  override fun toString(): String = buildString(55) {
        append("GeneratedJsonAdapter(").append("Registration.ServiceAuthorization")
        append(')')
      }

  override fun fromJson(reader: JsonReader): Registration.ServiceAuthorization {
    var service: String? = null
    var userId: String? = null
    reader.beginObject()

    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          service = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("service",
              "service", reader)
        }
        1 -> {
          userId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userId", "userId",
              reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If both keys are absent, the error names service, since that operand is evaluated first.
    return Registration.ServiceAuthorization(
        service = service ?: throw Util.missingProperty("service", "service", reader),
        userId = userId ?: throw Util.missingProperty("userId", "userId", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: Registration.ServiceAuthorization?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("service")
    stringAdapter.toJson(writer, value_.service)
    writer.name("userId")
    stringAdapter.toJson(writer, value_.userId)
    writer.endObject()
  }
}
