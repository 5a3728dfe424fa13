/*
 * Converts SchuelerkarriereLogo objects to and from JSON objects with Moshi, using one shared
 * String adapter for all five density URLs. fromJson collects keys in any order, skips unknown
 * ones, and builds the logo only after the object is closed. toJson writes the five keys in a
 * fixed order.
 */
package com.soltevio.vertretungsplan.objects.ads

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class SchuelerkarriereLogoJsonAdapter(moshi: Moshi) : JsonAdapter<SchuelerkarriereLogo>() {
    /**
     * The order must match the numbered branches in fromJson, because selectName returns the index
     * of the matched key, or -1 for an unknown key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("xxxhdpi", "xxhdpi", "xhdpi", "hdpi", "mdpi")
    
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "xxxhdpi")
    
    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("SchuelerkarriereLogo").append(')') }
    
    override fun fromJson(reader: JsonReader): SchuelerkarriereLogo {
        var xxxhdpi: String? = null
        var xxhdpi: String? = null
        var xhdpi: String? = null
        var hdpi: String? = null
        var mdpi: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites its earlier value, so the last occurrence wins.
            when (reader.selectName(options)) {
                // Every key is required and non-null: an explicit JSON null throws here at once,
                // while a key that never appears throws missingProperty below.
                0 -> xxxhdpi = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("xxxhdpi",
                        "xxxhdpi", reader)
                1 -> xxhdpi = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("xxhdpi",
                        "xxhdpi", reader)
                2 -> xhdpi = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("xhdpi",
                        "xhdpi", reader)
                3 -> hdpi = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hdpi",
                        "hdpi", reader)
                4 -> mdpi = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mdpi",
                        "mdpi", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Presence is only checked after endObject, so an object lacking, for example, mdpi is
        // read in full and then fails naming "mdpi".
        return SchuelerkarriereLogo(
            xxxhdpi = xxxhdpi ?: throw Util.missingProperty("xxxhdpi", "xxxhdpi", reader),
            xxhdpi = xxhdpi ?: throw Util.missingProperty("xxhdpi", "xxhdpi", reader),
            xhdpi = xhdpi ?: throw Util.missingProperty("xhdpi", "xhdpi", reader),
            hdpi = hdpi ?: throw Util.missingProperty("hdpi", "hdpi", reader),
            mdpi = mdpi ?: throw Util.missingProperty("mdpi", "mdpi", reader)
        )
    }
    
    override fun toJson(writer: JsonWriter, value_: SchuelerkarriereLogo?) {
        // Writing null is refused here; callers must wrap the adapter with nullSafe() to emit JSON
        // null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("xxxhdpi")
        stringAdapter.toJson(writer, value_.xxxhdpi)
        writer.name("xxhdpi")
        stringAdapter.toJson(writer, value_.xxhdpi)
        writer.name("xhdpi")
        stringAdapter.toJson(writer, value_.xhdpi)
        writer.name("hdpi")
        stringAdapter.toJson(writer, value_.hdpi)
        writer.name("mdpi")
        stringAdapter.toJson(writer, value_.mdpi)
        writer.endObject()
    }
}
