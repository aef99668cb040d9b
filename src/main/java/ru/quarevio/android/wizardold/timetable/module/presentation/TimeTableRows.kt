package ru.quarevio.android.wizardold.timetable.module.presentation

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ru.quarevio.TimeSlotClickListener
import ru.quarevio.android.wizardold.timetable.module.data.TimeTableListItem

/** The rows of the old time table: title, chosen range, then the slots, each a tappable text. */
class TimeTableAdapter(private val listener: TimeSlotClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var items: List<TimeTableListItem> = emptyList()

    fun setItems(items: List<TimeTableListItem>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = items[position].viewType

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        object : RecyclerView.ViewHolder(TextView(parent.context)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView as TextView
        when (val item = items[position]) {
            is TitleItem -> view.text = item.text
            is TimeRangeItem -> view.text = item.text
            is TimeSlot -> {
                view.text = item.text
                view.isSelected = item.selected
                view.setOnClickListener { listener.onSlotClick(item) }
            }
        }
    }

    /** Hears the Done press. */
    interface TimeTableDoneListener {
        fun onDone()
    }
}

/** The title row of the old time-table list. */
class TitleItem(val text: String) : TimeTableListItem {
    override val type = TimeTableListItem.Type.TITLE
    override val viewType = type.ordinal
}

/** The row that tells the chosen range, or that none is chosen. */
class TimeRangeItem(val text: String) : TimeTableListItem {
    override val type = TimeTableListItem.Type.TIME_RANGE
    override val viewType = type.ordinal
}

/** One slot of the old time table. */
class TimeSlot(val text: String, val selected: Boolean) : TimeTableListItem {
    override val type = TimeTableListItem.Type.TIME_SLOT
    override val viewType = type.ordinal
}
