/*
 * Converts SubstitutionScheduleDayDiff values to and from JSON objects with Moshi, handing each
 * property to a sub-adapter that is fetched once from the Moshi instance at construction. Reading
 * matches each field name against a fixed options table, and the matched index picks the branch
 * that decodes that field. Unknown names are skipped. date and dateString may be absent or null.
 * The five collections must be present and non-null, or reading throws. Writing emits all seven
 * names in a fixed order and rejects a null value.
 */
package com.soltevio.vertretungsplan.objects.diff

import com.squareup.moshi.internal.Util
import org.threeten.bp.LocalDate

import com.soltevio.vertretungsplan.objects.Substitution
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class SubstitutionScheduleDayDiffJsonAdapter(moshi: Moshi) : JsonAdapter<SubstitutionScheduleDayDiff>() {
    /**
     * selectName returns positions in this list, so reordering these names means renumbering the
     * when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("date", "dateString", "newSubstitutions", "editedSubstitutions", "removedSubstitutions", "newMessages", "removedMessages")
    /**
     * Moshi has no built-in LocalDate adapter, so the Moshi passed in must have one registered, or
     * construction fails.
     */
    private val nullableLocalDateAdapter: JsonAdapter<LocalDate?> = moshi.adapter(LocalDate::class.java, emptySet<Annotation>(), "date")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet<Annotation>(), "dateString")
    /**
     * One adapter serves both newSubstitutions and removedSubstitutions; the last argument only
     * names the field in Moshi's error messages.
     */
    private val setOfSubstitutionAdapter: JsonAdapter<Set<Substitution>> = moshi.adapter(Types.newParameterizedType(Set::class.java, Substitution::class.java), emptySet<Annotation>(), "newSubstitutions")
    private val setOfSubstitutionDiffAdapter: JsonAdapter<Set<SubstitutionDiff>> = moshi.adapter(Types.newParameterizedType(Set::class.java, SubstitutionDiff::class.java), emptySet<Annotation>(), "editedSubstitutions")
    /**
     * Shared by newMessages and removedMessages.
     */
    private val listOfStringAdapter: JsonAdapter<List<String>> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet<Annotation>(), "newMessages")

    override fun toString(): String {
        return StringBuilder(49).append("GeneratedJsonAdapter(").append("SubstitutionScheduleDayDiff").append(')').toString()
    }

    /**
     * Fields collect into nullable locals as they appear, in any order; a repeated key overwrites
     * the earlier value, so the last occurrence wins.
     */
    override fun fromJson(reader: JsonReader): SubstitutionScheduleDayDiff {
        reader.beginObject()
        var dateValue: LocalDate? = null
        var dateStringValue: String? = null
        var newSubstitutionsValue: Set<Substitution>? = null
        var editedSubstitutionsValue: Set<SubstitutionDiff>? = null
        var removedSubstitutionsValue: Set<Substitution>? = null
        var newMessagesValue: List<String>? = null
        var removedMessagesValue: List<String>? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // There is no null check here, so a JSON null leaves dateValue null, which the
                    // constructor accepts.
                    dateValue = nullableLocalDateAdapter.fromJson(reader)
                }
                1 -> {
                    dateStringValue = nullableStringAdapter.fromJson(reader)
                }
                2 -> {
                    newSubstitutionsValue = setOfSubstitutionAdapter.fromJson(reader)
                    // An explicit JSON null for a required collection fails at once, reporting the
                    // field and the reader path.
                    if (newSubstitutionsValue == null) {
                        throw Util.unexpectedNull("newSubstitutions", "newSubstitutions", reader)
                    }
                }
                3 -> {
                    editedSubstitutionsValue = setOfSubstitutionDiffAdapter.fromJson(reader)
                    if (editedSubstitutionsValue == null) {
                        throw Util.unexpectedNull("editedSubstitutions", "editedSubstitutions", reader)
                    }
                }
                4 -> {
                    removedSubstitutionsValue = setOfSubstitutionAdapter.fromJson(reader)
                    if (removedSubstitutionsValue == null) {
                        throw Util.unexpectedNull("removedSubstitutions", "removedSubstitutions", reader)
                    }
                }
                5 -> {
                    newMessagesValue = listOfStringAdapter.fromJson(reader)
                    if (newMessagesValue == null) {
                        throw Util.unexpectedNull("newMessages", "newMessages", reader)
                    }
                }
                6 -> {
                    removedMessagesValue = listOfStringAdapter.fromJson(reader)
                    if (removedMessagesValue == null) {
                        throw Util.unexpectedNull("removedMessages", "removedMessages", reader)
                    }
                }
            }
        }

        reader.endObject()

        // These checks catch keys that never appeared at all; for example, an object holding only
        // "date" fails here on newSubstitutions, the first check.
        if (newSubstitutionsValue == null) {
            throw Util.missingProperty("newSubstitutions", "newSubstitutions", reader)
        }
        if (editedSubstitutionsValue == null) {
            throw Util.missingProperty("editedSubstitutions", "editedSubstitutions", reader)
        }
        if (removedSubstitutionsValue == null) {
            throw Util.missingProperty("removedSubstitutions", "removedSubstitutions", reader)
        }
        if (newMessagesValue == null) {
            throw Util.missingProperty("newMessages", "newMessages", reader)
        }
        if (removedMessagesValue == null) {
            throw Util.missingProperty("removedMessages", "removedMessages", reader)
        }

        // Arguments must follow the constructor's parameter order; the earlier checks smart-cast
        // the five collections to non-null.
        return SubstitutionScheduleDayDiff(dateValue, dateStringValue, newSubstitutionsValue, editedSubstitutionsValue, removedSubstitutionsValue, newMessagesValue, removedMessagesValue)
    }

    /**
     * A null value throws NullPointerException instead of writing JSON null; callers needing null
     * support wrap this adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: SubstitutionScheduleDayDiff?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            // Output order is fixed no matter how the input was ordered, so a read-then-write
            // round trip normalizes field order.
            writer.beginObject()
            writer.name("date")
            // A null date or dateString goes to the nullable adapters as is; whether that shows up
            // as a JSON null depends on the writer's serializeNulls setting.
            this.nullableLocalDateAdapter.toJson(writer, value_.date)
            writer.name("dateString")
            this.nullableStringAdapter.toJson(writer, value_.dateString)
            writer.name("newSubstitutions")
            this.setOfSubstitutionAdapter.toJson(writer, value_.newSubstitutions)
            writer.name("editedSubstitutions")
            this.setOfSubstitutionDiffAdapter.toJson(writer, value_.editedSubstitutions)
            writer.name("removedSubstitutions")
            this.setOfSubstitutionAdapter.toJson(writer, value_.removedSubstitutions)
            writer.name("newMessages")
            this.listOfStringAdapter.toJson(writer, value_.newMessages)
            writer.name("removedMessages")
            this.listOfStringAdapter.toJson(writer, value_.removedMessages)
            writer.endObject()
        }
    }
}
