/*
 * Converts JSON objects to SchoolInfoDetail values and back with Moshi. fromJson walks the
 * object's keys once, maps each key to its index in options and hands the value to the adapter for
 * its type. The eight required properties must be present and non-null, while primaryColor,
 * twitterUrl and facebookUrl may be absent or null. A bit mask records which optional keys were
 * seen and decides between the primary constructor and a reflective defaults constructor, whose
 * lookup is cached in constructorRef. toJson writes all eleven keys in a fixed order.
 */
package com.soltevio.vertretungsplan.objects.info

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor

class SchoolInfoDetailJsonAdapter(moshi: Moshi) : JsonAdapter<SchoolInfoDetail>() {
  /**
   * Order matters: selectName returns a key's position in this list, and the when branches in
   * fromJson rely on these indices 0 to 10.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "geo", "name", "state",
      "country", "city", "premium", "schedules", "primaryColor", "twitterUrl", "facebookUrl")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val doubleArrayAdapter: JsonAdapter<DoubleArray> = moshi.adapter(DoubleArray::class.java,
      emptySet(), "geo")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "premium")

  private val listOfSubstitutionScheduleInfoAdapter:
      JsonAdapter<List<SubstitutionScheduleInfo>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, SubstitutionScheduleInfo::class.java),
      emptySet(), "schedules")

  /**
   * Same String type as stringAdapter, but its result is accepted as null, so the three optional
   * properties can hold an explicit JSON null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "primaryColor")

  @Volatile
  private var constructorRef: Constructor<SchoolInfoDetail>? = null

  override fun toString(): String {
    // Capacity 38 equals the result's length: 21 characters for the prefix, 16 for the type name
    // and 1 for the closing parenthesis.
    return StringBuilder(38).append("GeneratedJsonAdapter(").append("SchoolInfoDetail").append(')').toString()
  }

  override fun fromJson(reader: JsonReader): SchoolInfoDetail {
    // Bits 8..10 are cleared when the matching optional property was read
    var mask0 = -1
    // Each local stays null until its key is read; a required one still null after the loop means
    // the key never appeared, and missingProperty reports it below.
    var id: String? = null
    var geo: DoubleArray? = null
    var name: String? = null
    var state: String? = null
    var country: String? = null
    var city: String? = null
    var premium: Boolean? = null
    var schedules: List<SubstitutionScheduleInfo>? = null
    var primaryColor: String? = null
    var twitterUrl: String? = null
    var facebookUrl: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // selectName gives the index of a known key or -1; a repeated key simply overwrites the
      // value read earlier.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown keys are skipped together with their values, so extra fields in the JSON are
          // ignored.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // A required key holding JSON null fails here at once with unexpectedNull, which is
          // distinct from the missingProperty error for an absent key.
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
        7 -> {
          schedules = listOfSubstitutionScheduleInfoAdapter.fromJson(reader)  ?: throw Util.unexpectedNull("schedules",
              "schedules", reader)
        }
        8 -> {
          // JSON null is accepted and the bit is still cleared, so an explicit null is kept
          // instead of being replaced by the default.
          primaryColor = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000100.inv()
        }
        9 -> {
          twitterUrl = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000200.inv()
        }
        10 -> {
          facebookUrl = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000400.inv()
        }
      }
    }
    // endObject consumes the closing brace before any missing property is checked.
    reader.endObject()
    // All optional properties present: call the primary constructor directly
    return if (mask0 == -1793) {
      // Worked number: -1 with bits 0x100, 0x200 and 0x400 cleared is ~0x700, which is -1793, so
      // this branch is taken only when all three optional keys were read.
      SchoolInfoDetail(
          id = id ?: throw Util.missingProperty("id", "id", reader),
          geo = geo ?: throw Util.missingProperty("geo", "geo", reader),
          name = name ?: throw Util.missingProperty("name", "name", reader),
          state = state ?: throw Util.missingProperty("state", "state", reader),
          country = country ?: throw Util.missingProperty("country", "country", reader),
          city = city ?: throw Util.missingProperty("city", "city", reader),
          premium = premium ?: throw Util.missingProperty("premium", "premium", reader),
          schedules = schedules ?: throw Util.missingProperty("schedules", "schedules", reader),
          primaryColor = primaryColor,
          twitterUrl = twitterUrl,
          facebookUrl = facebookUrl
      )
    } else {
      // Otherwise use the synthetic defaults constructor so missing properties get their defaults
      var constructorRef = this.constructorRef
      // Concurrent first calls may each do the lookup; each stores the constructor it found.
      if (constructorRef == null) {
        // Parameter types follow the eleven properties in order, then the Int mask and the marker
        // type that tells the defaults constructor apart from the primary one.
        constructorRef = SchoolInfoDetail::class.java.getDeclaredConstructor(String::class.java,
            DoubleArray::class.java, String::class.java, String::class.java, String::class.java,
            String::class.java, Boolean::class.javaPrimitiveType, List::class.java,
            String::class.java,
            String::class.java, String::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER)
        this.constructorRef = constructorRef
      }
      // mask0 still has a bit set for each optional key that was absent, telling the constructor
      // which parameters take their defaults; the final null fills the marker slot. Example: only
      // primaryColor read gives -1 and ~0x100 = -257, so twitterUrl and facebookUrl get defaults.
      constructorRef.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          geo ?: throw Util.missingProperty("geo", "geo", reader),
          name ?: throw Util.missingProperty("name", "name", reader),
          state ?: throw Util.missingProperty("state", "state", reader),
          country ?: throw Util.missingProperty("country", "country", reader),
          city ?: throw Util.missingProperty("city", "city", reader),
          premium ?: throw Util.missingProperty("premium", "premium", reader),
          schedules ?: throw Util.missingProperty("schedules", "schedules", reader),
          primaryColor,
          twitterUrl,
          facebookUrl,
          mask0,
          null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: SchoolInfoDetail?) {
    // A null value is refused; the message points callers to nullSafe() for writing nullable
    // values.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every key is written on each call, in the same order as options, including the three
    // optional ones whose values may be null.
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
    writer.name("schedules")
    listOfSubstitutionScheduleInfoAdapter.toJson(writer, value_.schedules)
    writer.name("primaryColor")
    nullableStringAdapter.toJson(writer, value_.primaryColor)
    writer.name("twitterUrl")
    nullableStringAdapter.toJson(writer, value_.twitterUrl)
    writer.name("facebookUrl")
    nullableStringAdapter.toJson(writer, value_.facebookUrl)
    writer.endObject()
  }
}
