/*
 * Reads and writes a SubstitutionScheduleInfo as a JSON object with the keys id, type, name and
 * authenticationData. Each value is handed to an adapter fetched from Moshi once, at construction.
 * fromJson accepts the keys in any order, collecting them into nullable locals and skipping
 * unknown keys, and builds the object only after the closing brace. Because of this, an explicit
 * JSON null and a missing key fail with different errors. toJson writes all four keys in a fixed
 * order.
 */
package com.soltevio.vertretungsplan.objects.info

import com.squareup.moshi.internal.Util
import com.soltevio.vertretungsplan.objects.SubstitutionSchedule
import com.soltevio.vertretungsplan.objects.authentication.AuthenticationData
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class SubstitutionScheduleInfoJsonAdapter(moshi: Moshi) : JsonAdapter<SubstitutionScheduleInfo>() {
    /**
     * selectName returns a key's position in this list, and the when branches below match on those
     * positions. Reordering the list without also changing the branches would assign values to the
     * wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "type", "name", "authenticationData")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")
    private val typeAdapter: JsonAdapter<SubstitutionSchedule.Type> = moshi.adapter(SubstitutionSchedule.Type::class.java, emptySet(), "type")
    private val authenticationDataAdapter: JsonAdapter<AuthenticationData> = moshi.adapter(AuthenticationData::class.java, emptySet(), "authenticationData")
    override fun toString(): String = StringBuilder(46).append("GeneratedJsonAdapter(").append("SubstitutionScheduleInfo").append(')').toString()
    override fun fromJson(reader: JsonReader): SubstitutionScheduleInfo {
        var id: String? = null
        var type: SubstitutionSchedule.Type? = null
        var name: String? = null
        var authenticationData: AuthenticationData? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // -1 means the key is not in options, so both the name and its value are
                    // skipped, and extra JSON keys are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A key that is present but holds JSON null fails here at once with
                    // unexpectedNull, rather than being treated as absent.
                    id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                }
                1 -> {
                    type = typeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
                }
                2 -> {
                    name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                }
                3 -> {
                    authenticationData = authenticationDataAdapter.fromJson(reader) ?: throw Util.unexpectedNull("authenticationData", "authenticationData", reader)
                }
            }
        }
        reader.endObject()
        // Keys that never appeared are still null and fail here with missingProperty. If a key
        // appeared twice, the later value overwrote the local, so the last one wins.
        return SubstitutionScheduleInfo(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            type = type ?: throw Util.missingProperty("type", "type", reader),
            name = name ?: throw Util.missingProperty("name", "name", reader),
            authenticationData = authenticationData ?: throw Util.missingProperty("authenticationData", "authenticationData", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: SubstitutionScheduleInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("type")
        typeAdapter.toJson(writer, value_.type)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("authenticationData")
        authenticationDataAdapter.toJson(writer, value_.authenticationData)
        writer.endObject()
    }
}
