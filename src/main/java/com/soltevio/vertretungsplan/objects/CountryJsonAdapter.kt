/*
 * Converts Country objects to and from JSON objects with the keys "_id" and "name", where "_id"
 * maps to the id property. Reading walks the object's keys and collects both strings. A JSON null
 * on either key, or a key that never appears, makes it throw. Writing emits both keys in a fixed
 * order and refuses a null Country.
 */
package com.soltevio.vertretungsplan.objects

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class CountryJsonAdapter(moshi: Moshi) : JsonAdapter<Country>() {
    private val options = JsonReader.Options.of("_id", "name")

    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "id")

    override fun toString() = "GeneratedJsonAdapter(" + "Country" + ")"

    override fun fromJson(reader: JsonReader): Country? {
        var id: String? = null
        var name: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives the key's index in options, e.g. 1 for "name", or -1 for an
            // unlisted key, which is then skipped together with its value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "_id", reader)
                1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
            }
        }
        reader.endObject()
        return Country(
                if (id != null) id else throw Util.missingProperty("id", "_id", reader),
                if (name != null) name else throw Util.missingProperty("name", "name", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: Country?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("_id")
        stringAdapter.toJson(writer, value.id)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.endObject()
    }
}
