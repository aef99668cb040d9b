/*
 * Carries only the text of the range row. Its view type is the TIME_RANGE ordinal, so
 * TimeTableAdapter binds it to a plain TextView rather than a slot holder.
 */
package ru.quarevio.android.wizardold.timetable.module.presentation

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ru.quarevio.TimeSlotClickListener
import ru.quarevio.android.wizardold.timetable.module.data.TimeTableListItem
import ru.quarevio.android.wizardold.timetable.module.presentation.view.holders.TimeSlotHolder
import ru.quarevio.client.R

/** The row that tells the chosen range, or that none is chosen. */
class TimeRangeItem(val text: String) : TimeTableListItem {
    override val type = TimeTableListItem.Type.TIME_RANGE
    override val viewType = type.ordinal
}
