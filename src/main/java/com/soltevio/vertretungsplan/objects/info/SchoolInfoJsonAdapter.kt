/*
 * Converts JSON objects to SchoolInfo values and back with Moshi. fromJson reads keys in any
 * order, maps each to its index in options and reads the value with one of three typed adapters,
 * skipping unknown keys. All seven properties are required and non-null, so the value is built
 * directly by the constructor with no defaults mask or reflection. toJson writes the same seven
 * keys in a fixed order.
 */
package com.soltevio.vertretungsplan.objects.info

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class SchoolInfoJsonAdapter(moshi: Moshi) : JsonAdapter<SchoolInfo>() {
  /**
   * selectName returns the position in this list, and the when branches in fromJson depend on
   * these indices 0 to 6.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "geo", "name", "state",
      "country", "city", "premium")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val doubleArrayAdapter: JsonAdapter<DoubleArray> = moshi.adapter(DoubleArray::class.java,
      emptySet(), "geo")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "premium")

  override fun toString(): String {
    // Capacity 32 equals the result's length: 21 for the prefix, 10 for the type name and 1 for
    // the parenthesis.
    return StringBuilder(32).append("GeneratedJsonAdapter(").append("SchoolInfo").append(')').toString()
  }

  override fun fromJson(reader: JsonReader): SchoolInfo {
    // Each local stays null until its key is read; any still null after the loop makes
    // construction fail with missingProperty.
    var id: String? = null
    var geo: DoubleArray? = null
    var name: String? = null
    var state: String? = null
    var country: String? = null
    var city: String? = null
    var premium: Boolean? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // -1 means the key is not in options; a key that appears twice keeps its later value.
      when (reader.selectName(options)) {
        -1 -> {
          // Both the name and its value must be skipped to keep the reader positioned at the next
          // key.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // A present key holding JSON null fails here at once with unexpectedNull, unlike an
          // absent key, which is reported after the loop.
          id = stringAdapter.fromJson(reader)  ?: throw Util.unexpectedNull("id", "id", reader)
        }
        1 -> {
          geo = doubleArrayAdapter.fromJson(reader)  ?: throw Util.unexpectedNull("geo", "geo", reader)
        }
        2 -> {
          name = stringAdapter.fromJson(reader)  ?: throw Util.unexpectedNull("name", "name", reader)
        }
        3 -> {
          state = stringAdapter.fromJson(reader)  ?: throw Util.unexpectedNull("state", "state", reader)
        }
        4 -> {
          country = stringAdapter.fromJson(reader)  ?: throw Util.unexpectedNull("country", "country", reader)
        }
        5 -> {
          city = stringAdapter.fromJson(reader)  ?: throw Util.unexpectedNull("city", "city", reader)
        }
        6 -> {
          premium = booleanAdapter.fromJson(reader)  ?: throw Util.unexpectedNull("premium", "premium",
              reader)
        }
      }
    }
    // The closing brace is consumed before the required properties are checked.
    reader.endObject()
    // Checks run in argument order, so when several keys are missing the error names the first one
    // in the order id, geo, name, state, country, city, premium.
    return SchoolInfo(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        geo = geo ?: throw Util.missingProperty("geo", "geo", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        state = state ?: throw Util.missingProperty("state", "state", reader),
        country = country ?: throw Util.missingProperty("country", "country", reader),
        city = city ?: throw Util.missingProperty("city", "city", reader),
        premium = premium ?: throw Util.missingProperty("premium", "premium", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: SchoolInfo?) {
    // A null value is refused; callers needing null output must wrap the adapter with nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are written in the same fixed order as options, all seven on every call.
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("geo")
    doubleArrayAdapter.toJson(writer, value_.geo)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("state")
    stringAdapter.toJson(writer, value_.state)
    writer.name("country")
    stringAdapter.toJson(writer, value_.country)
    writer.name("city")
    stringAdapter.toJson(writer, value_.city)
    writer.name("premium")
    booleanAdapter.toJson(writer, value_.premium)
    writer.endObject()
  }
}
