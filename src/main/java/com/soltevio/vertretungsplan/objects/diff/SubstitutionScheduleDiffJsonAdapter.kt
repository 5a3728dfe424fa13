/*
 * Converts SubstitutionScheduleDiff to and from JSON with Moshi. Reading matches each object key
 * against a fixed table of names by index. It hands each value to a per-type adapter that the
 * constructor obtains once from the Moshi instance, and keeps the result in a local nullable
 * variable. Once the object closes, all nine properties must have been seen, or a missing-property
 * error is raised. Writing emits the same nine keys in a fixed order through the same adapters,
 * and the id property travels under the JSON key "_id" in both directions.
 */
package com.soltevio.vertretungsplan.objects.diff

import com.squareup.moshi.internal.Util
import org.threeten.bp.ZonedDateTime

import com.soltevio.vertretungsplan.objects.AdditionalInfo
import com.soltevio.vertretungsplan.objects.SubstitutionScheduleDay
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class SubstitutionScheduleDiffJsonAdapter(moshi: Moshi) : JsonAdapter<SubstitutionScheduleDiff>() {
  /**
   * The position of each name here is the index that selectName returns, and the when branches in
   * fromJson are numbered to match. Reordering or inserting a name means renumbering those
   * branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("_id", "schoolId", "scheduleId", "newAdditionalInfos",
      "removedAdditionalInfos", "newDays", "editedDays", "removedDays", "date")

  /**
   * One String adapter serves _id, schoolId and scheduleId, even though it is obtained under the
   * label "id".
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  /**
   * Shared by newAdditionalInfos and removedAdditionalInfos.
   */
  private val listOfAdditionalInfoAdapter: JsonAdapter<List<AdditionalInfo>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, AdditionalInfo::class.java),
      emptySet(), "newAdditionalInfos")

  /**
   * Shared by newDays and removedDays. Only editedDays uses the day-diff element type.
   */
  private val listOfSubstitutionScheduleDayAdapter: JsonAdapter<List<SubstitutionScheduleDay>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      SubstitutionScheduleDay::class.java), emptySet(), "newDays")

  private val listOfSubstitutionScheduleDayDiffAdapter: JsonAdapter<List<SubstitutionScheduleDayDiff>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      SubstitutionScheduleDayDiff::class.java), emptySet(), "editedDays")

  private val zonedDateTimeAdapter: JsonAdapter<ZonedDateTime> =
      moshi.adapter(ZonedDateTime::class.java, emptySet(), "date")

  override fun toString(): String = StringBuilder(46).append("GeneratedJsonAdapter(").append(
      "SubstitutionScheduleDiff").append(')').toString()

  /**
   * There are two distinct failures. A known key with an explicit JSON null throws unexpectedNull
   * at once. A key that never appears throws missingProperty after the object is read. For
   * example, {"_id": null} fails on null, while {} fails as missing "id".
   */
  override fun fromJson(reader: JsonReader): SubstitutionScheduleDiff {
    reader.beginObject()
    var id: String? = null
    var schoolId: String? = null
    var scheduleId: String? = null
    var newAdditionalInfos: List<AdditionalInfo>? = null
    var removedAdditionalInfos: List<AdditionalInfo>? = null
    var newDays: List<SubstitutionScheduleDay>? = null
    var editedDays: List<SubstitutionScheduleDayDiff>? = null
    var removedDays: List<SubstitutionScheduleDay>? = null
    var date: ZonedDateTime? = null
    // Keys may arrive in any order. If a key repeats, the later value overwrites the earlier one.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "_id", reader)
        }
        1 -> {
          schoolId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("schoolId",
              "schoolId", reader)
        }
        2 -> {
          scheduleId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("scheduleId",
              "scheduleId", reader)
        }
        3 -> {
          newAdditionalInfos =
              listOfAdditionalInfoAdapter.fromJson(reader) ?:
                  throw Util.unexpectedNull("newAdditionalInfos", "newAdditionalInfos", reader)
        }
        4 -> {
          removedAdditionalInfos =
              listOfAdditionalInfoAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                  "removedAdditionalInfos", "removedAdditionalInfos", reader)
        }
        5 -> {
          newDays =
              listOfSubstitutionScheduleDayAdapter.fromJson(reader) ?:
                  throw Util.unexpectedNull("newDays", "newDays", reader)
        }
        6 -> {
          editedDays =
              listOfSubstitutionScheduleDayDiffAdapter.fromJson(reader) ?: throw Util
                  .unexpectedNull("editedDays", "editedDays", reader)
        }
        7 -> {
          removedDays =
              listOfSubstitutionScheduleDayAdapter.fromJson(reader) ?: throw Util
                  .unexpectedNull("removedDays", "removedDays", reader)
        }
        8 -> {
          date = zonedDateTimeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("date",
              "date", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue consumes the whole value, including any nested object or array, so the next
          // loop turn starts at the following key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The missing checks run in argument order, so only the first absent property is reported. If
    // both schoolId and date are missing, the error names schoolId.
    return SubstitutionScheduleDiff(
        id ?: throw Util.missingProperty("id", "_id", reader),
        schoolId ?: throw Util.missingProperty("schoolId", "schoolId", reader),
        scheduleId ?: throw Util.missingProperty("scheduleId", "scheduleId", reader),
        newAdditionalInfos ?: throw Util.missingProperty("newAdditionalInfos",
            "newAdditionalInfos", reader),
        removedAdditionalInfos ?: throw Util.missingProperty("removedAdditionalInfos",
            "removedAdditionalInfos", reader),
        newDays ?: throw Util.missingProperty("newDays", "newDays", reader),
        editedDays ?: throw Util.missingProperty("editedDays", "editedDays", reader),
        removedDays ?: throw Util.missingProperty("removedDays", "removedDays", reader),
        date ?: throw Util.missingProperty("date", "date", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: SubstitutionScheduleDiff?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are written in the same order as the options table, although fromJson does not depend
    // on order. Writing "_id" rather than "id" keeps a write-then-read round trip intact.
    writer.beginObject()
    writer.name("_id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("schoolId")
    stringAdapter.toJson(writer, value_.schoolId)
    writer.name("scheduleId")
    stringAdapter.toJson(writer, value_.scheduleId)
    writer.name("newAdditionalInfos")
    listOfAdditionalInfoAdapter.toJson(writer, value_.newAdditionalInfos)
    writer.name("removedAdditionalInfos")
    listOfAdditionalInfoAdapter.toJson(writer, value_.removedAdditionalInfos)
    writer.name("newDays")
    listOfSubstitutionScheduleDayAdapter.toJson(writer, value_.newDays)
    writer.name("editedDays")
    listOfSubstitutionScheduleDayDiffAdapter.toJson(writer, value_.editedDays)
    writer.name("removedDays")
    listOfSubstitutionScheduleDayAdapter.toJson(writer, value_.removedDays)
    writer.name("date")
    zonedDateTimeAdapter.toJson(writer, value_.date)
    writer.endObject()
  }
}
