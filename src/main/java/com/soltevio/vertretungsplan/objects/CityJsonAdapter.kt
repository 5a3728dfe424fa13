package com.soltevio.vertretungsplan.objects

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * Used to convert between the Object City and the underlying JSON
 */
class CityJsonAdapter(moshi: Moshi) : JsonAdapter<City>() {

    // Using JsonReader.Options, just tells me which name belongs to which variable.
    private val options = JsonReader.Options.of("_id", "id", "name", "state")

    // Creates a JsonAdapter for each different type, the first parameter is the Type of the field, the second its annotations and the last the name of the field
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "dbId")
    /**
     * One shared String adapter serves all three string fields; its field name only labels error
     * messages.
     */
    private val stateAdapter = moshi.adapter<State>(State::class.java, emptySet(), "state")

    override fun toString() = "GeneratedJsonAdapter(" + "City" + ")"

    /**
     * A key that is present but null fails with unexpectedNull, while an absent key fails with
     * missingProperty after the loop. For a repeated key, the last value wins.
     */
    override fun fromJson(reader: JsonReader): City? {
        var dbId: String? = null
        var id: String? = null
        var name: String? = null
        var state: State? = null

        // Is called once to start reading out the Json
        reader.beginObject()

        // While there is still JSON to process
        while (reader.hasNext()) {
            // Switches between the different fields,
            when (reader.selectName(options)) {
                // The name could not be identified
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both the name and its value are skipped so the reader stays aligned on the
                    // next key.
                    reader.skipValue()
                }

                // Check if the name belongs to one of the fields and set the corresponding value as field
                0 -> dbId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dbId", "_id", reader)
                1 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                2 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                3 -> state = stateAdapter.fromJson(reader) ?: throw Util.unexpectedNull("state", "state", reader)
            }
        }

        // Is called once all object are read
        reader.endObject()

        // Now we are left with 4 nullable var's that all need to be initialized, if one is null raise an Exception that states that a certain property was missing
        return City(
            dbId ?: throw Util.missingProperty("dbId", "_id", reader),
            id ?: throw Util.missingProperty("id", "id", reader),
            name ?: throw Util.missingProperty("name", "name", reader),
            state ?: throw Util.missingProperty("state", "state", reader)
        )
    }

    /**
     * A null City throws here instead of writing JSON null, so nullable callers need nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: City?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Used for every single property

        // sets the key
        writer.name("_id")
        // then sets the value
        stringAdapter.toJson(writer, value.dbId)

        // The keys are written in the same order as the options list, so output round-trips
        // through fromJson.
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("state")
        stateAdapter.toJson(writer, value.state)

        // Has to be called to show that this object is complete
        writer.endObject()
    }
}
