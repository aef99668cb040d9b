/*
 * Shows a list of TimeTableListItem rows that the caller replaces whole through setItems, with
 * each row's view type being its type's ordinal. Slot rows get an inflated slot layout in a holder
 * wired to the click listener. Every other type gets a plain TextView whose text is set on
 * binding.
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

/** The rows of the old time table: title, chosen range, then the slots, each in a TimeSlotHolder. */
class TimeTableAdapter(private val listener: TimeSlotClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var items: List<TimeTableListItem> = emptyList()

    fun setItems(items: List<TimeTableListItem>) {
        this.items = items
        // This is a full refresh, since the list is swapped whole and no diff is computed.
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = items[position].viewType

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        if (viewType == TimeTableListItem.Type.TIME_SLOT.ordinal) {
            TimeSlotHolder(LayoutInflater.from(parent.context).inflate(R.layout.wizard_time_slot_old, parent, false), listener)
        } else {
            // Title and range rows share this bare TextView holder, and onBindViewHolder casts
            // itemView back to TextView for them.
            object : RecyclerView.ViewHolder(TextView(parent.context)) {}
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = items[position]) {
            is TitleItem -> (holder.itemView as TextView).text = item.text
            is TimeRangeItem -> (holder.itemView as TextView).text = item.text
            is TimeSlot -> (holder as TimeSlotHolder).bind(item)
        }
    }

    /** Hears the Done press. */
    interface TimeTableDoneListener {
        fun onDone()
    }
}
