/*
 * Converts PasswordCredential to and from JSON with Moshi, mapping the property id to the key
 * "_id". fromJson reads keys in any order into locals and records in a bit mask which defaulted
 * properties appeared. It then calls the plain constructor when all of them did, or else a
 * reflective constructor that fills in defaults. toJson writes all six properties in a fixed
 * order. Both directions reuse adapters fetched once from Moshi when the adapter is created.
 */
package com.soltevio.vertretungsplan.objects.credential

import com.squareup.moshi.internal.Util
import org.threeten.bp.ZonedDateTime
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor

class PasswordCredentialJsonAdapter(moshi: Moshi) : JsonAdapter<PasswordCredential>() {
    override fun toString(): String {
        val sb: StringBuilder = StringBuilder(40)
        sb.append("GeneratedJsonAdapter")
        sb.append('(')
        sb.append("PasswordCredential")
        sb.append(')')
        return sb.toString()
    }
    /**
     * A repeated key overwrites the earlier value. A JSON null for schoolId, scheduleId, valid or
     * password fails at once, while a missing schoolId, scheduleId or password fails only after
     * the object is closed.
     */
    public override fun fromJson(reader: JsonReader): PasswordCredential {
        var id: String? = null
        var schoolId: String? = null
        var scheduleId: String? = null
        var valid: Boolean? = false
        var lastCheck: ZonedDateTime? = null
        var password: String? = null
        // A bit that stays set marks a parameter with a default value that was absent from the JSON.
        var mask0: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // Indexes follow the order of names in options, so the two lists must change together;
            // -1 is any other key.
            when (reader.selectName(options)) {
                0 -> {
                    id = nullableStringAdapter.fromJson(reader)
                    // Bits 0x1, 0x8 and 0x10 match the constructor positions 0, 3 and 4 of id,
                    // valid and lastCheck.
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    schoolId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("schoolId", "schoolId", reader)
                }
                2 -> {
                    scheduleId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("scheduleId", "scheduleId", reader)
                }
                3 -> {
                    valid = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("valid", "valid", reader)
                    mask0 = mask0 and 0x8.inv()
                }
                4 -> {
                    lastCheck = nullableZonedDateTimeAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    password = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("password", "password", reader)
                }
                -1 -> {
                    // The name must be skipped before its value, or the reader would be out of
                    // step for the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // With all three defaulted keys seen, -1 with bits 0x1, 0x8 and 0x10 cleared equals
        // 0xffffffe6, so every argument is known. valid!! holds because key 3 only stores non-null
        // values. Example: JSON without "valid" leaves bit 0x8 set, so mask0 is 0xffffffee and the
        // else branch runs.
        if (mask0 == 0xffffffe6.toInt()) {
            return PasswordCredential(
                    id = id,
                    schoolId = schoolId ?: throw Util.missingProperty("schoolId", "schoolId", reader),
                    scheduleId = scheduleId ?: throw Util.missingProperty("scheduleId", "scheduleId", reader),
                    valid = valid!!,
                    lastCheck = lastCheck,
                    password = password ?: throw Util.missingProperty("password", "password", reader))
        } else {
            // The default-aware constructor takes the six properties plus the mask and a marker
            // argument; it is looked up on first use and then cached.
            val localConstructor: Constructor<PasswordCredential> = this.constructorRef
                    ?: PasswordCredential::class.java.getDeclaredConstructor(
                            String::class.java,
                            String::class.java,
                            String::class.java,
                            Boolean::class.javaPrimitiveType,
                            ZonedDateTime::class.java,
                            String::class.java,
                            Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Parameters whose mask bit is still set get the class defaults, e.g. valid becomes
            // true, whatever is passed in that position.
            return localConstructor.newInstance(
                    id,
                    schoolId ?: throw Util.missingProperty("schoolId", "schoolId", reader),
                    scheduleId ?: throw Util.missingProperty("scheduleId", "scheduleId", reader),
                    valid,
                    lastCheck,
                    password ?: throw Util.missingProperty("password", "password", reader),
                    mask0,
                    null)
        }
    }

    /**
     * Writes keys with the same names as options, so fromJson can read the output back; password
     * is written as stored, not hashed.
     */
    public override fun toJson(writer: JsonWriter, value_: PasswordCredential?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("_id")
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

    /**
     * The order here fixes the indexes matched in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("_id", "schoolId", "scheduleId", "valid", "lastCheck", "password")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, kotlin.collections.emptySet(), "id")

    /**
     * Shared by schoolId, scheduleId and password.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, kotlin.collections.emptySet(), "schoolId")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.javaPrimitiveType, kotlin.collections.emptySet(), "valid")

    private val nullableZonedDateTimeAdapter: JsonAdapter<ZonedDateTime?> = moshi.adapter<ZonedDateTime?>(ZonedDateTime::class.java, kotlin.collections.emptySet(), "lastCheck")

    /**
     * Volatile so a constructor cached by one thread is seen by others; threads racing on first
     * use may each look it up.
     */
    @Volatile
    private var constructorRef: Constructor<PasswordCredential>? = null
}
