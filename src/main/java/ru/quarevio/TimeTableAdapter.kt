/*
 * Shows the time table as a list of rows. Slot rows get a holder built on TimeSlotBinding, and
 * every other row type gets a plain text row. Each holder is given a weak reference to this
 * adapter, and the adapter, as the holders' click listener, forwards slot taps to the actions
 * behind listenerRef. Nothing here keeps those actions alive, so their owner must hold them
 * elsewhere.
 */
package ru.quarevio

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.lang.ref.WeakReference
import ru.quarevio.android.wizard.impl.timetable.data.TimeTableListItem
import ru.quarevio.android.wizard.impl.timetable.view.holders.TimeSlotHolder
import ru.quarevio.client.R

/** The time table's rows: title, chosen range, then the slots; a slot click goes to [listenerRef]. */
class TimeTableAdapter : RecyclerView.Adapter<BaseViewHolder>(), TimeSlotHolder.SlotClickListener {
    /**
     * Changing this list does not refresh the view; the caller has to notify the adapter.
     */
    val items: MutableList<TimeTableListItem> = ArrayList()
    var listenerRef: WeakReference<out TimeTableActions>? = null

    override fun getItemCount() = items.size

    /**
     * The view type is the item type's ordinal, which onCreateViewHolder turns back into a type
     * with fromOrdinal.
     */
    override fun getItemViewType(position: Int) = items[position].typeOrdinal

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (TimeTableListItem.Type.fromOrdinal(viewType)) {
            // Any type other than TIME_SLOT, such as TITLE or TIME_RANGE, gets a text row.
            TimeTableListItem.Type.TIME_SLOT -> TimeSlotHolder(TimeSlotBinding.inflate(inflater, parent))
            else -> TextRowHolder(inflater.inflate(R.layout.wizard_time_table_text, parent, false) as TextView)
        }.also { it.adapterRef = WeakReference(this) }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        holder.item = items[position]
        holder.bind(items[position])
    }

    override fun onSlotClick(item: TimeSlotItem) {
        // A tap that comes before listenerRef is set, or after its target has been collected, is
        // dropped silently.
        listenerRef?.get()?.onItemToggled(item)
    }

    private class TextRowHolder(private val text: TextView) : BaseViewHolder(text) {
        override fun bind(item: TimeTableListItem) {
            // Items other than a title or a selected slot set the text to null, so a recycled row
            // does not keep its old text.
            text.text = when (item) {
                is TitleItem -> item.title
                is SelectedSlotItem -> item.text
                else -> null
            }
        }
    }
}
