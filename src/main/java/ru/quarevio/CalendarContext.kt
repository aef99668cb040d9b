package ru.quarevio

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import org.joda.time.DateTime
import ru.quarevio.android.wizard.impl.views.calendar.CalendarView

/** What the calendar dialog shows: its months, the days picked in them and whether one day or several are picked. */
@Parcelize
data class CalendarContext(
    val selectedDates: Set<DateTime>,
    val selectionMode: CalendarView.SelectionMode,
    val days: List<CalendarMonth>
) : Parcelable
