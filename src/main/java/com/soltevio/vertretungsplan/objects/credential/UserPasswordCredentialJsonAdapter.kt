/*
 * Converts UserPasswordCredential objects to and from JSON objects with Moshi. fromJson collects
 * the seven keys into local variables through per-type delegate adapters and then constructs the
 * credential. toJson writes all fields back in the same order and under the same names. Which
 * defaulted parameters were present is tracked in a bit mask. When any of them is missing, a
 * reflected Kotlin defaults constructor, cached in constructorRef, fills in the declared defaults.
 */
package com.soltevio.vertretungsplan.objects.credential

import com.squareup.moshi.internal.Util
import org.threeten.bp.ZonedDateTime
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor

class UserPasswordCredentialJsonAdapter(moshi: Moshi) : JsonAdapter<UserPasswordCredential>() {
  @Volatile
  private var constructorRef: Constructor<UserPasswordCredential>? = null

  /**
   * The position of each name here is the index that selectName returns, so adding or reordering
   * keys means renumbering the when branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("_id", "schoolId",
      "scheduleId", "valid", "lastCheck", "username", "password")
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "id")
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "schoolId")
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "valid")
  private val nullableZonedDateTimeAdapter: JsonAdapter<ZonedDateTime?> =
      moshi.adapter(ZonedDateTime::class.java, emptySet(), "lastCheck")

  /**
   * Capacity 44 matches the result exactly: 21 characters of prefix, 22 of class name and 1
   * closing parenthesis.
   */
  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("UserPasswordCredential") .append(')') }

  override fun fromJson(reader: JsonReader): UserPasswordCredential {
    var id: String? = null
    var schoolId: String? = null
    var scheduleId: String? = null
    var valid = false
    var lastCheck: ZonedDateTime? = null
    var username: String? = null
    var password: String? = null

    // All bits start set; bits 0, 3 and 4 (1, 8, 16) are cleared when id, valid or lastCheck is
    // read, and every other bit stays set.
    var mask0 = -1

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 1.inv()
        }
        // A JSON null for schoolId, scheduleId, username or password throws at once, whereas an
        // absent key throws missingProperty only after endObject.
        1 -> schoolId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("schoolId",
            "schoolId", reader)
        2 -> scheduleId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("scheduleId",
            "scheduleId", reader)
        3 -> {
          valid = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("valid", "valid",
              reader)
          mask0 = mask0 and 8.inv()
        }
        4 -> {
          lastCheck = nullableZonedDateTimeAdapter.fromJson(reader)
          mask0 = mask0 and 16.inv()
        }
        5 -> username = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("username",
            "username", reader)
        6 -> password = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("password",
            "password", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The mask equals 0xffffffe6 only when all three defaulted keys were read. If "valid" is
    // absent, bit 3 stays set, the mask is 0xffffffee, and the defaults constructor gives valid
    // its declared default true instead of the placeholder false.
    if (mask0 == 0xffffffe6.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return UserPasswordCredential(
          id = id,
          schoolId = schoolId ?: throw Util.missingProperty("schoolId", "schoolId", reader),
          scheduleId = scheduleId ?: throw Util.missingProperty("scheduleId", "scheduleId", reader),
          valid = valid,
          lastCheck = lastCheck,
          username = username ?: throw Util.missingProperty("username", "username", reader),
          password = password ?: throw Util.missingProperty("password", "password", reader)
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor = this.constructorRef ?: UserPasswordCredential::class.java.getDeclaredConstructor(String::class.java, String::class.java, String::class.java, Boolean::class.javaPrimitiveType, ZonedDateTime::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The mask follows the seven field arguments, with null for the marker parameter; the
      // argument order must match the getDeclaredConstructor signature above.
      return localConstructor.newInstance(
          /* id */ id,
          /* schoolId */ schoolId ?: throw Util.missingProperty("schoolId", "schoolId", reader),
          /* scheduleId */ scheduleId ?: throw Util.missingProperty("scheduleId", "scheduleId", reader),
          /* valid */ valid,
          /* lastCheck */ lastCheck,
          /* username */ username ?: throw Util.missingProperty("username", "username", reader),
          /* password */ password ?: throw Util.missingProperty("password", "password", reader),
          /* mask0 */ mask0,
          /* constructorMarker */ null
      )
    }
  }

  /**
   * Throws on a null value rather than writing JSON null, so callers that may pass null need the
   * nullSafe wrapper.
   */
  override fun toJson(writer: JsonWriter, value_: UserPasswordCredential?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("_id")
    // A null id or lastCheck goes through nullValue, so whether its key is written depends on the
    // writer's serializeNulls setting.
    nullableStringAdapter.toJson(writer, value_.id)
    writer.name("schoolId")
    stringAdapter.toJson(writer, value_.schoolId)
    writer.name("scheduleId")
    stringAdapter.toJson(writer, value_.scheduleId)
    writer.name("valid")
    booleanAdapter.toJson(writer, value_.valid)
    writer.name("lastCheck")
    nullableZonedDateTimeAdapter.toJson(writer, value_.lastCheck)
    writer.name("username")
    stringAdapter.toJson(writer, value_.username)
    writer.name("password")
    // The password is written as a plain JSON string, just like username.
    stringAdapter.toJson(writer, value_.password)
    writer.endObject()
  }
}
