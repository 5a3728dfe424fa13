/*
 * Converts PostRegistrationResponse to and from JSON with the keys "unknownHashes", read as a set
 * of strings, and "id". Unlike the other adapters, both fields are nullable. A JSON null or a
 * missing key leaves that field null instead of throwing. Unknown keys are skipped along with
 * their values. Writing passes both fields to their adapters in a fixed order and rejects a null
 * response object.
 */
package com.soltevio.vertretungsplan.objects

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class PostRegistrationResponseJsonAdapter(moshi: Moshi) : JsonAdapter<PostRegistrationResponse>() {

    private val options = JsonReader.Options.of("unknownHashes", "id")

    /**
     * The type is built as a parameterized Set<String>, so Moshi supplies a collection adapter
     * with string elements.
     */
    private val nullableSetOfStringAdapter = moshi.adapter<Set<String>?>(Types.newParameterizedType(Set::class.java, String::class.java), emptySet(), "unknownHashes")
    private val nullableStringAdapter = moshi.adapter<String?>(String::class.java, emptySet(), "id")

    override fun toString() = "GeneratedJsonAdapter(" + "PostRegistrationResponse" + ")"

    override fun fromJson(reader: JsonReader): PostRegistrationResponse? {
        var unknownHashes: Set<String>? = null
        var id: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A repeated key overwrites the earlier value, so the last occurrence wins.
                0 -> unknownHashes = nullableSetOfStringAdapter.fromJson(reader)
                1 -> id = nullableStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return PostRegistrationResponse(
                unknownHashes,
                id
        )
    }

    override fun toJson(writer: JsonWriter, value: PostRegistrationResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("unknownHashes")
        nullableSetOfStringAdapter.toJson(writer, value.unknownHashes)
        writer.name("id")
        nullableStringAdapter.toJson(writer, value.id)
        writer.endObject()
    }
}
