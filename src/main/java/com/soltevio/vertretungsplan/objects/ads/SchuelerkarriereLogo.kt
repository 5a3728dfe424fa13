/*
 * Holds logo URLs for five screen densities and picks the one matching the device;
 * SchuelerkarriereLogoJsonAdapter reads and writes it as JSON.
 */
package com.soltevio.vertretungsplan.objects.ads

import android.content.res.Resources
import android.support.v7.com.johan.vertretungsplan.utils.Utils
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SchuelerkarriereLogo(
        var xxxhdpi: String,
        var xxhdpi: String,
        var xhdpi: String,
        var hdpi: String,
        var mdpi: String
) {
    fun getForDensity(res: Resources): String {
        // Any other density string falls back to the mdpi URL, so a URL is always returned.
        return when (Utils.getDensityString(res)) {
            "xxxhdpi" ->
                xxxhdpi
            "xxhdpi" ->
                xxhdpi
            "xhdpi" ->
                xhdpi
            "hdpi" ->
                hdpi
            "mdpi" ->
                mdpi
            else ->
                mdpi
        }
    }
}
