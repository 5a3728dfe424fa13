/*
 * Formats a ZonedDateTime as a short date and time in German style, whatever the device locale is.
 */
package android.support.v7.com.johan.vertretungsplan.frontend

import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.FormatStyle

import java.util.Locale

fun formatDateTime(dt: ZonedDateTime): CharSequence {
    return DateTimeFormatter.ofLocalizedDateTime(FormatStyle.SHORT)
            .withLocale(Locale.GERMANY).format(dt)
}
