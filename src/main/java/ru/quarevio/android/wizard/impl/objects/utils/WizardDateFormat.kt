package ru.quarevio.android.wizard.impl.objects.utils

import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter

/**
 * Wizard visual formats of dates
 *
 * @property format Pattern for formatting date
 */
internal enum class WizardDateFormat(private val format: String) {
	/** Date format for creating image name. Format: "yyyyMMdd_HHmmss"*/
	IMG_FORMAT("yyyyMMdd_HHmmss"),
	/** Date format for display it. Format "dd.MM.yyyy"*/
	DATE_ONLY("dd.MM.yyyy"),
	/** Calendar date format. Format "yyyy-MM-dd"*/
	CALENDAR_DATE("yyyy-MM-dd"),
	/** User friendly date format which contains name of month. Format "dd MMMM, EE"*/
	USER_FRIENDLY_DATE("dd MMMM, EE"),
	/** Format for minutes and seconds. Format "mm:ss"*/
	MINUTE_AND_SECONDS("mm:ss");

	/**
	 * Builds a new formatter from this entry's pattern on every call; no instance is cached here.
	 */
	fun getFormatter(): DateTimeFormatter {
		return DateTimeFormat.forPattern(format)
	}
}
