/*
 * Converts a ResultList<T> to and from a JSON object with the keys results, resultsCount, page and
 * pagesCount. The constructor takes the single type argument for T and builds a list adapter for
 * it, plus one Int adapter shared by the three count fields. fromJson reads the keys in any order
 * into nullable locals and skips unknown keys. It builds the ResultList only after the object
 * ends, so every key must appear with a non-null value. toJson writes the four keys in a fixed
 * order.
 */
package com.soltevio.vertretungsplan.objects

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Type

class ResultListJsonAdapter<T>(moshi: Moshi, types: Array<Type>) :
    JsonAdapter<ResultList<T>>() {
  /**
   * The types array carries the actual argument for T; with any other count, types[0] below would
   * be missing or ambiguous, so construction fails with IllegalArgumentException.
   */
  init {
    require(types.size == 1) {
      "TypeVariable mismatch: Expecting 1 type for generic type variables [T], but received " +
          types.size
    }
  }

  /**
   * selectName returns a position in this list, so 0 is results, 1 resultsCount, 2 page and 3
   * pagesCount, matching the branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("results", "resultsCount", "page",
      "pagesCount")

  /**
   * Built from types[0], so for T = State this adapts List<State>.
   */
  private val listOfTNullableAnyAdapter: JsonAdapter<List<T>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, types[0]), emptySet(), "results")

  /**
   * One adapter serves resultsCount, page and pagesCount.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "resultsCount")

  override fun toString(): String = StringBuilder(32)
      .append("GeneratedJsonAdapter(").append("ResultList").append(')')
      .toString()

  override fun fromJson(reader: JsonReader): ResultList<T> {
    var results: List<T>? = null
    var resultsCount: Int? = null
    var page: Int? = null
    var pagesCount: Int? = null
    reader.beginObject()
    // A key that appears twice overwrites the earlier value with the later one.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null on any known key throws at once, before the missing-property
        // checks are reached.
        0 -> results = listOfTNullableAnyAdapter.fromJson(reader) ?: throw Util.unexpectedNull("results",
            "results", reader)
        1 -> resultsCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("resultsCount",
            "resultsCount", reader)
        2 -> page = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("page", "page", reader)
        3 -> pagesCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pagesCount",
            "pagesCount", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Keys absent from the object are still null here and throw missingProperty, which reports the
    // reader's path.
    return ResultList(
        results = results ?: throw Util.missingProperty("results", "results", reader),
        resultsCount = resultsCount ?: throw Util.missingProperty("resultsCount", "resultsCount",
            reader),
        page = page ?: throw Util.missingProperty("page", "page", reader),
        pagesCount = pagesCount ?: throw Util.missingProperty("pagesCount", "pagesCount", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: ResultList<T>?) {
    // Callers that need to write null must wrap this adapter with nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("results")
    listOfTNullableAnyAdapter.toJson(writer, value_.results)
    writer.name("resultsCount")
    intAdapter.toJson(writer, value_.resultsCount)
    writer.name("page")
    intAdapter.toJson(writer, value_.page)
    writer.name("pagesCount")
    intAdapter.toJson(writer, value_.pagesCount)
    writer.endObject()
  }
}
