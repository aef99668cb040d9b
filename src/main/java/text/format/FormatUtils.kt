/*
 * Formats timestamps and the current time through DateTime, using the pattern held by each
 * DateFormats value; formatNow goes through formatDouble.
 */
package text.format

import app.locale.DateTime

object FormatUtils {
    @JvmStatic fun formatDouble(value: Double, format: DateFormats): String = DateTime.formatTimestamp(value, format.format)
    @JvmStatic fun formatLong(value: Long, format: DateFormats): String = DateTime.wrap(DateTime.Companion.fromTimestamp(value)).format(format.format)
    @JvmStatic fun formatNow(format: DateFormats): String = formatDouble(DateTime.Companion.now().toDouble(), format)
}
