/*
 * Converts Registration.PushInfo to and from a JSON object whose keys service and pushId are both
 * required. fromJson reads the keys in any order, skips unknown ones and builds the object only
 * after the closing brace, failing on a null value or a missing key; toJson writes both keys in a
 * fixed order.
 */
package com.soltevio.vertretungsplan.objects

import com.squareup.moshi.internal.Util

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class Registration_PushInfoJsonAdapter(moshi: Moshi) : JsonAdapter<Registration.PushInfo>() {
  /**
   * Indices 0 and 1 here select the matching branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("service", "pushId")

  /**
   * The service value is decoded by whatever adapter Moshi supplies for the PushService type.
   */
  private val pushServiceAdapter: JsonAdapter<Registration.PushService> = moshi.adapter<Registration.PushService>(Registration.PushService::class.java,
      emptySet(), "service")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(),
      "pushId")

  /**
   * Capacity equals the label length: 21 + 21 + 1 = 43 characters.
   */
  override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("Registration.PushInfo").append(')')
      }

  override fun fromJson(reader: JsonReader): Registration.PushInfo {
    var service: Registration.PushService? = null
    var pushId: String? = null
    reader.beginObject()

    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          service = pushServiceAdapter.fromJson(reader) ?: throw Util.unexpectedNull("service",
              "service", reader)
        }
        1 -> {
          pushId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pushId", "pushId",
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
    // Missing keys are detected only here, after the whole object is consumed; if both are absent,
    // service is reported since it is checked first.
    return Registration.PushInfo(
        service = service ?: throw Util.missingProperty("service", "service", reader),
        pushId = pushId ?: throw Util.missingProperty("pushId", "pushId", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: Registration.PushInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("service")
    pushServiceAdapter.toJson(writer, value_.service)
    writer.name("pushId")
    stringAdapter.toJson(writer, value_.pushId)
    writer.endObject()
  }
}
