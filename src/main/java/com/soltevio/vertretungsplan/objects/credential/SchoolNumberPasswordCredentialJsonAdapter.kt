/*
 * Converts SchoolNumberPasswordCredential objects to and from JSON objects with Moshi. fromJson
 * reads each known key into a local variable, with one delegate adapter per field type, and then
 * builds the object. toJson writes every field back under the same keys, including "_id" for id. A
 * bit mask records which defaulted parameters were present, so that absent ones fall back to the
 * class defaults through a reflected constructor cached in constructorRef.
 */
package com.soltevio.vertretungsplan.objects.credential

import com.squareup.moshi.internal.Util
import org.threeten.bp.ZonedDateTime
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor

class SchoolNumberPasswordCredentialJsonAdapter(moshi: Moshi)
  : JsonAdapter<SchoolNumberPasswordCredential>() {
  @Volatile
  private var constructorRef: Constructor<SchoolNumberPasswordCredential>? = null

  /**
   * selectName returns the index of the matching key in this list, so the when branches in
   * fromJson depend on this exact order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("_id", "schoolId",
      "scheduleId", "valid", "lastCheck", "password")
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "id")
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "schoolId")
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "valid")
  private val nullableZonedDateTimeAdapter: JsonAdapter<ZonedDateTime?> =
      moshi.adapter(ZonedDateTime::class.java, emptySet(), "lastCheck")

  /**
   * Capacity 52 is the exact length: 21 for "GeneratedJsonAdapter(", 30 for the class name and 1
   * for the closing parenthesis.
   */
  override fun toString(): String = buildString(52) {
    append("GeneratedJsonAdapter(").append("SchoolNumberPasswordCredential").append(')')
  }

  override fun fromJson(reader: JsonReader): SchoolNumberPasswordCredential {
    var id: String? = null
    var schoolId: String? = null
    var scheduleId: String? = null
    var valid = false
    var lastCheck: ZonedDateTime? = null
    var password: String? = null

    // Every bit starts set, and reading id, valid or lastCheck clears bit 0, 3 or 4 (values 1, 8
    // and 16); a bit still set tells the defaults constructor to use the declared default.
    var mask0 = -1

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = nullableStringAdapter.fromJson(reader)
          mask0 = (mask0 and 1.inv())
        }
        // An explicit JSON null for a required string fails here, while a key that is missing
        // altogether is only reported after the loop by missingProperty.
        1 -> schoolId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("schoolId",
            "schoolId", reader)
        2 -> scheduleId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("scheduleId",
            "scheduleId", reader)
        3 -> {
          valid = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("valid", "valid",
              reader)
          mask0 = (mask0 and 8.inv())
        }
        4 -> {
          lastCheck = nullableZonedDateTimeAdapter.fromJson(reader)
          mask0 = (mask0 and 16.inv())
        }
        5 -> password = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("password",
            "password", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffffe6 is -1 with 1, 8 and 16 cleared, meaning all three defaulted keys appeared. For
    // example, JSON without "lastCheck" leaves bit 4 set and gives 0xfffffff6, so the reflective
    // branch runs.
    if (mask0 == 0xffffffe6.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return SchoolNumberPasswordCredential(
          id = id,
          schoolId = schoolId ?: throw Util.missingProperty("schoolId", "schoolId", reader),
          scheduleId = scheduleId ?: throw Util.missingProperty("scheduleId", "scheduleId", reader),
          valid = valid,
          lastCheck = lastCheck,
          password = password ?: throw Util.missingProperty("password", "password", reader)
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor = this.constructorRef ?: SchoolNumberPasswordCredential::class.java.getDeclaredConstructor(String::class.java, String::class.java, String::class.java, Boolean::class.javaPrimitiveType, ZonedDateTime::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The mask and a null marker follow the six fields, and the constructor ignores the passed
      // value of every parameter whose bit is set, such as the placeholder false for valid.
      return localConstructor.newInstance(
          /* id */ id,
          /* schoolId */ schoolId ?: throw Util.missingProperty("schoolId", "schoolId", reader),
          /* scheduleId */ scheduleId ?: throw Util.missingProperty("scheduleId", "scheduleId", reader),
          /* valid */ valid,
          /* lastCheck */ lastCheck,
          /* password */ password ?: throw Util.missingProperty("password", "password", reader),
          /* mask0 */ mask0,
          /* constructorMarker */ null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: SchoolNumberPasswordCredential?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("_id")
    // A null id or lastCheck is written through nullValue, so whether the key appears depends on
    // the writer's serializeNulls setting.
    nullableStringAdapter.toJson(writer, value_.id)
    writer.name("schoolId")
    stringAdapter.toJson(writer, value_.schoolId)
    writer.name("scheduleId")
    stringAdapter.toJson(writer, value_.scheduleId)
    writer.name("valid")
    booleanAdapter.toJson(writer, value_.valid)
    writer.name("lastCheck")
    nullableZonedDateTimeAdapter.toJson(writer, value_.lastCheck)
    writer.name("password")
    stringAdapter.toJson(writer, value_.password)
    writer.endObject()
  }
}
