/*
 * Converts Filter to and from a JSON object with the keys id, label, geo and choices. fromJson
 * reads the keys in any order into locals and records in mask0 which of the defaulted properties
 * appeared. If both appeared, it calls the primary constructor. Otherwise it calls Kotlin's
 * default-arguments constructor, looked up once by reflection and cached, so absent properties
 * take their declared defaults. toJson always writes all four keys.
 */
package com.soltevio.vertretungsplan.objects.ads

import com.squareup.moshi.internal.Util

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import java.lang.reflect.Constructor

class FilterJsonAdapter(moshi: Moshi) : JsonAdapter<Filter>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "label", "geo", "choices")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "geo")
    private val nullableListOfStringAdapter: JsonAdapter<List<String>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, String::class.java),
        emptySet(), "choices")

    /**
     * Volatile, so a constructor stored by one thread is seen by others; while it is null, the
     * lookup runs.
     */
    @Volatile
    private var constructorRef: Constructor<Filter>? = null

    override fun toString(): String = buildString(28) {
        append("GeneratedJsonAdapter(").append("Filter").append(')')
    }

    override fun fromJson(reader: JsonReader): Filter {
        reader.beginObject()
        var idOrNull: String? = null
        var labelOrNull: String? = null
        // This false only reaches Filter when geo was read, because a missing geo leaves its mask
        // bit set and the constructor applies the default.
        var geoOrNull: Boolean? = false
        var choicesOrNull: List<String>? = null
        // Each set bit means "use the default" for the constructor parameter at that position; geo
        // is position 2 and choices is position 3.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> idOrNull = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id",
                    "id", reader)
                1 -> labelOrNull = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("label",
                    "label", reader)
                2 -> {
                    geoOrNull = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("geo",
                        "geo", reader)
                    // Clears bit 2 (value 4). An explicit JSON null for geo throws above instead.
                    mask0 = mask0 and 0x00000004.inv()
                }
                3 -> {
                    choicesOrNull = nullableListOfStringAdapter.fromJson(reader)
                    // Clears bit 3 (value 8). An explicit null is stored and still counts as
                    // present.
                    mask0 = mask0 and 0x00000008.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // All defaulted properties were present, so the primary constructor can be used
        if (mask0 == 0xfffffff3.toInt()) {
            return Filter(
                idOrNull ?: throw Util.missingProperty("id", "id", reader),
                labelOrNull ?: throw Util.missingProperty("label", "label", reader),
                geoOrNull ?: false,
                choicesOrNull
            )
        } else {
            // The four property types, then the int mask and the marker that the default-arguments
            // constructor takes.
            val localConstructor = constructorRef ?:
            Filter::class.java.getDeclaredConstructor(String::class.java, String::class.java, Boolean::class.javaPrimitiveType, List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                constructorRef = it
            }
            // The trailing null fills the marker parameter.
            return localConstructor.newInstance(
                idOrNull ?: throw Util.missingProperty("id", "id", reader),
                labelOrNull ?: throw Util.missingProperty("label", "label", reader),
                geoOrNull ?: false,
                choicesOrNull,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: Filter?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("label")
        stringAdapter.toJson(writer, value.label)
        writer.name("geo")
        booleanAdapter.toJson(writer, value.geo)
        writer.name("choices")
        nullableListOfStringAdapter.toJson(writer, value.choices)
        writer.endObject()
    }
}
