/*
 * Reads and writes a DjangoResultList as a JSON object with the keys results, count, next and
 * previous, for one element type T given at construction. The constructor builds a List<T> adapter
 * from the single type argument, plus shared Int and nullable String adapters. fromJson collects
 * each known key into a local and skips unknown keys, so key order in the input does not matter.
 * It builds the object only after the closing brace. toJson writes all four keys in a fixed order.
 */
package com.soltevio.vertretungsplan.objects.ads

import com.squareup.moshi.internal.Util

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import java.lang.reflect.Type

class DjangoResultListJsonAdapter<T>(moshi: Moshi, types: Array<Type>) :
    JsonAdapter<DjangoResultList<T>>() {
    init {
        // Fails with IllegalArgumentException for any count other than one, before types[0] is
        // read below.
        require(types.size == 1) {
            "TypeVariable mismatch: Expecting 1 type for generic type variables [T], but received ${types.size}"
        }
    }

    /**
     * selectName returns the indices 0 to 3 in this order, and fromJson's branches depend on it,
     * so reordering these names would misroute values.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("results", "count", "next", "previous")
    private val listOfTNullableAnyAdapter: JsonAdapter<List<T>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, types[0]),
        emptySet(), "results"
    )
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
        emptySet(), "count")
    /**
     * Serves both next and previous.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "next")

    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("DjangoResultList").append(')')
    }

    override fun fromJson(reader: JsonReader): DjangoResultList<T> {
        var resultsOrNull: List<T>? = null
        var countOrNull: Int? = null
        var nextOrNull: String? = null
        var previousOrNull: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A results or count key that is present but null throws here, while a missing key
                // is only caught after the loop.
                0 -> resultsOrNull = listOfTNullableAnyAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "results",
                    "results", reader
                )
                1 -> countOrNull = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("count",
                    "count", reader)
                2 -> nextOrNull = nullableStringAdapter.fromJson(reader)
                3 -> previousOrNull = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing results or count throws missingProperty, and a missing next or previous stays
        // null.
        return DjangoResultList(resultsOrNull ?: throw Util.missingProperty("results", "results", reader),
            countOrNull ?: throw Util.missingProperty("count", "count", reader),
            nextOrNull,
            previousOrNull
        )
    }

    override fun toJson(writer: JsonWriter, value: DjangoResultList<T>?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("results")
        listOfTNullableAnyAdapter.toJson(writer, value.results)
        writer.name("count")
        intAdapter.toJson(writer, value.count)
        writer.name("next")
        nullableStringAdapter.toJson(writer, value.next)
        writer.name("previous")
        nullableStringAdapter.toJson(writer, value.previous)
        writer.endObject()
    }
}
