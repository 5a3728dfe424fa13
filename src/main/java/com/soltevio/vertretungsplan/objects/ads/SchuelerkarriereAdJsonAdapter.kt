/*
 * Converts SchuelerkarriereAd objects to and from JSON objects with Moshi. fromJson reads keys in
 * any order into local nullable variables and uses mask0 to track whether logo appeared. It then
 * checks the required fields and builds the object through either the primary constructor or a
 * cached defaults constructor. toJson writes all seven properties back in a fixed order. Both
 * directions share the adapters fetched from Moshi in the constructor, and the cached constructor
 * reference is the only mutable state.
 */
package com.soltevio.vertretungsplan.objects.ads

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor

class SchuelerkarriereAdJsonAdapter(moshi: Moshi) : JsonAdapter<SchuelerkarriereAd>() {
    /**
     * selectName returns the position of the matched key in this list, and the branches in
     * fromJson are numbered to match, so reordering the list means renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "title", "company", "city", "url", "regional", "logo")
    
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "id")
    
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java, emptySet(), "regional")
    
    private val nullableSchuelerkarriereLogoAdapter: JsonAdapter<SchuelerkarriereLogo?> = moshi.adapter<SchuelerkarriereLogo?>(SchuelerkarriereLogo::class.java, emptySet(), "logo")
    
    @Volatile
    private var constructorRef: Constructor<SchuelerkarriereAd>? = null
    
    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("SchuelerkarriereAd").append(')') }
    
    override fun fromJson(reader: JsonReader): SchuelerkarriereAd {
        var id: String? = null
        var title: String? = null
        var company: String? = null
        var city: String? = null
        var url: String? = null
        var regional: Boolean? = null
        var logo: SchuelerkarriereLogo? = null
        // Starts as -1 with all bits set, and only bit 6 (logo) is ever cleared, when that key is
        // read.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value, so the last occurrence wins.
            when (reader.selectName(options)) {
                // A required key that is present with JSON null fails here at once via
                // unexpectedNull, whereas an absent key is only detected after endObject via
                // missingProperty.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title", reader)
                2 -> company = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("company", "company", reader)
                3 -> city = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("city", "city", reader)
                4 -> url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url", "url", reader)
                5 -> regional = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("regional", "regional", reader)
                
                6 -> {
                    logo = nullableSchuelerkarriereLogoAdapter.fromJson(reader)
                    // Clear bit 6 to mark 'logo' as set.
                    mask0 = mask0 and (1 shl 6).inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -65 is -1 with bit 6 (value 64) cleared, so this branch runs exactly when a logo key was
        // present, even with a null value, and logo is passed as read.
        if (mask0 == -65) {
            return SchuelerkarriereAd(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                title = title ?: throw Util.missingProperty("title", "title", reader),
                company = company ?: throw Util.missingProperty("company", "company", reader),
                city = city ?: throw Util.missingProperty("city", "city", reader),
                url = url ?: throw Util.missingProperty("url", "url", reader),
                regional = regional ?: throw Util.missingProperty("regional", "regional", reader),
                logo = logo
            )
        } else {
            // Use the synthetic defaults constructor so missing optional properties keep their defaults.
            val localConstructor: Constructor<SchuelerkarriereAd> = this.constructorRef
                ?: SchuelerkarriereAd::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Boolean::class.javaPrimitiveType,
                    SchuelerkarriereLogo::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // The set bit 6 in mask0 makes the constructor use logo's declared default instead of
            // the null passed, and the trailing null fills the marker parameter.
            return localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                title ?: throw Util.missingProperty("title", "title", reader),
                company ?: throw Util.missingProperty("company", "company", reader),
                city ?: throw Util.missingProperty("city", "city", reader),
                url ?: throw Util.missingProperty("url", "url", reader),
                regional ?: throw Util.missingProperty("regional", "regional", reader),
                logo,
                mask0,
                null
            )
        }
    }
    
    /**
     * Null is rejected outright, so a null instance can only be written through a nullSafe()
     * wrapper.
     */
    override fun toJson(writer: JsonWriter, value_: SchuelerkarriereAd?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every property is written, and logo is handed to the logo adapter even when it is null.
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("company")
        stringAdapter.toJson(writer, value_.company)
        writer.name("city")
        stringAdapter.toJson(writer, value_.city)
        writer.name("url")
        stringAdapter.toJson(writer, value_.url)
        writer.name("regional")
        booleanAdapter.toJson(writer, value_.regional)
        writer.name("logo")
        nullableSchuelerkarriereLogoAdapter.toJson(writer, value_.logo)
        writer.endObject()
    }
}
