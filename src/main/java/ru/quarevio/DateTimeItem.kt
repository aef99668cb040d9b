package ru.quarevio

import ru.quarevio.android.wizard.impl.questions.ItemType
import org.joda.time.DateTime

/** The day and time fields of a date-time question. */
data class DateTimeItem(
    val id: Int,
    val date: DateTimeValue,
    val config: DateTimeConfig,
    val isGroupSpace: Boolean,
    val isAdditional: Boolean
) : ListItem {
    override val type get() = ItemType.QUESTION_DATE_TIME

    /** The day field: its placeholder, the first day that can be picked, the day picked. */
    data class DateTimeValue(val placeholder: String, val minDate: DateTime, val selectedDate: DateTime?)

    /** The time fields: one time or a range, each with its prefix and the time picked. */
    data class DateTimeConfig(
        val isSingleDay: Boolean,
        val timePlaceholder: String?,
        val prefixTitle1: String,
        val selectedTime1: String?,
        val prefixTitle2: String,
        val selectedTime2: String?
    )
}
