/*
 * Holds Joda-Time date patterns, and toFormatter builds a new formatter from the chosen pattern
 * each time it is called.
 */
package ru.quarevio.android.wizardold.objects.utils

import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter

enum class WizardDateFormat(private val format: String) {
    IMG_FORMAT("yyyyMMdd_HHmmss"),
    DATE_ONLY("dd.MM.yyyy"),
    CALENDAR_DATE("yyyy-MM-dd"),
    MINUTE_AND_SECONDS("mm:ss");

    fun toFormatter(): DateTimeFormatter {
        return DateTimeFormat.forPattern(format)
    }
}
