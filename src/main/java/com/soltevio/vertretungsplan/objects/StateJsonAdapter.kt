/*
 * Reads and writes State as a JSON object whose database id travels under the key _id while the
 * property is dbId. fromJson collects the four keys in any order and skips unknown ones. It builds
 * a State only after endObject, so every key must be present and non-null. toJson emits the keys
 * in a fixed order. The three strings share one adapter, and the country is handed to whatever
 * adapter Moshi supplies for Country.
 */
package com.soltevio.vertretungsplan.objects

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class StateJsonAdapter(moshi: Moshi) : JsonAdapter<State>() {
  /**
   * The branch numbers in fromJson follow this order: 0 is _id (stored as dbId), then id, name and
   * country.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("_id", "id", "name", "country")

  /**
   * Shared by dbId, id and name.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "dbId")

  private val countryAdapter: JsonAdapter<Country> = moshi.adapter(Country::class.java, emptySet(),
      "country")

  override fun toString(): String = StringBuilder(27)
      .append("GeneratedJsonAdapter(").append("State").append(')')
      .toString()

  override fun fromJson(reader: JsonReader): State {
    var dbId: String? = null
    var id: String? = null
    var name: String? = null
    var country: Country? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Errors name both the property and the JSON key, so a null _id is reported as dbId at
        // _id.
        0 -> dbId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dbId", "_id",
            reader)
        1 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        2 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        3 -> country = countryAdapter.fromJson(reader) ?: throw Util.unexpectedNull("country",
            "country", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue consumes a value of any shape, including nested objects and arrays.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Any key that never appeared throws missingProperty here instead of producing a partial
    // State.
    return State(
        dbId = dbId ?: throw Util.missingProperty("dbId", "_id", reader),
        id = id ?: throw Util.missingProperty("id", "id", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        country = country ?: throw Util.missingProperty("country", "country", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: State?) {
    // Writing a null State requires wrapping this adapter with nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("_id")
    stringAdapter.toJson(writer, value_.dbId)
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("country")
    countryAdapter.toJson(writer, value_.country)
    writer.endObject()
  }
}
