/*
 * Converts a PushMessage to and from a JSON object with the keys _id, title, body, school and
 * date. String values and the date go through adapters taken from the given Moshi instance.
 * Reading stores each key in a nullable local and builds the message only after the object closes,
 * so key order in the input does not matter. Writing always emits the five keys in one fixed
 * order.
 */
package com.soltevio.vertretungsplan.objects

import com.squareup.moshi.internal.Util
import org.threeten.bp.ZonedDateTime
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class PushMessageJsonAdapter(moshi: Moshi) : JsonAdapter<PushMessage>() {
    /**
     * The index order here must match the when branches in fromJson: "_id" at index 0 fills id,
     * and "date" at index 4 fills date.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("_id", "title", "body", "school", "date")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")
    private val zonedDateTimeAdapter: JsonAdapter<ZonedDateTime> = moshi.adapter(ZonedDateTime::class.java, emptySet(), "date")

    override fun fromJson(reader: JsonReader): PushMessage {
        var id: String? = null
        var title: String? = null
        var body: String? = null
        var school: String? = null
        var date: ZonedDateTime? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns -1 for any key not listed in options, and that key is skipped
            // along with its value instead of failing. A repeated key overwrites the earlier
            // value.
            when (reader.selectName(options)) {
                // An explicit JSON null for a known key throws at once, before the rest of the
                // object is read. The exception names both the property and its JSON key.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "_id", reader)
                1 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title", reader)
                2 -> body = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("body", "body", reader)
                3 -> school = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("school", "school", reader)
                4 -> date = zonedDateTimeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("date", "date", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Any key that was absent leaves its local null and throws here. The check runs in the
        // order id, title, body, school, date, so the first missing one is reported.
        return PushMessage(
                id ?: throw Util.missingProperty("id", "_id", reader),
                title ?: throw Util.missingProperty("title", "title", reader),
                body ?: throw Util.missingProperty("body", "body", reader),
                school ?: throw Util.missingProperty("school", "school", reader),
                date ?: throw Util.missingProperty("date", "date", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: PushMessage?) {
        if (value == null) {
            // A null value is rejected here; to write null, the adapter has to be wrapped with
            // nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("_id")
        stringAdapter.toJson(writer, value.id)
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.name("body")
        stringAdapter.toJson(writer, value.body)
        writer.name("school")
        stringAdapter.toJson(writer, value.school)
        writer.name("date")
        zonedDateTimeAdapter.toJson(writer, value.date)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(${"PushMessage"})"
    }
}
