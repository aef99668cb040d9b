/*
 * Holds a slot's label and whether it is chosen. Its TIME_SLOT ordinal is the one view type for
 * which TimeTableAdapter inflates a TimeSlotHolder, which then binds this item.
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

/** One slot of the old time table. */
class TimeSlot(val text: String, val selected: Boolean) : TimeTableListItem {
    override val type = TimeTableListItem.Type.TIME_SLOT
    override val viewType = type.ordinal
}
