/*
 * Carries the title text only. Its TITLE ordinal view type makes TimeTableAdapter create a bare
 * TextView and set this text on it when binding.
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

/** The title row of the old time-table list. */
class TitleItem(val text: String) : TimeTableListItem {
    override val type = TimeTableListItem.Type.TITLE
    override val viewType = type.ordinal
}
