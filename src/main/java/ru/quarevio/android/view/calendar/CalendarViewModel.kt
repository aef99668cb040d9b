/*
 * Immutable calendar state: date bounds, selected days, and whether one or several days may be
 * picked.
 */
package ru.quarevio.android.view.calendar

import org.joda.time.DateTime
import ru.quarevio.ModelValue

internal data class CalendarViewModel(
        val minDate: DateTime,
        val maxDate: DateTime,
        val selectedDays: Set<DateTime>,
        val selectionMode: SelectionMode
) : ModelValue {

    enum class SelectionMode {
        SINGLE,
        MULTIPLE
    }
}
