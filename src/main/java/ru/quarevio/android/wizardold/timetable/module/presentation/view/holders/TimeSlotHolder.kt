/*
 * Shows one time-slot row. bind skips any item that is not a TimeSlot, writes its label and marks
 * the view selected. It then switches between white bold text for a chosen slot and
 * placeholder-coloured normal text for the rest, and sends row clicks to the listener with the
 * bound item.
 */
package ru.quarevio.android.wizardold.timetable.module.presentation.view.holders

import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import ru.quarevio.android.wizardold.timetable.module.presentation.TimeSlot
import ru.quarevio.android.view.util.findHolderView
import ru.quarevio.android.wizardold.timetable.module.data.TimeTableListItem
import ru.quarevio.client.R
import ru.quarevio.onClick

class TimeSlotHolder(
    view: View,
    private val listener: SlotClickListener
) : RecyclerView.ViewHolder(view) {

    private val valueView: TextView by findHolderView(R.id.time_slot_value)

    fun bind(item: TimeTableListItem) {
        if (item !is TimeSlot) return

        val context = itemView.context

        valueView.apply {
            text = item.text
            isSelected = item.selected
        }

        val (colorRes, style) = when {
            item.selected -> R.color.wizard_white to Typeface.BOLD
            else -> R.color.wizard_placeholder to Typeface.NORMAL
        }
        val color = ContextCompat.getColor(context, colorRes)
        valueView.setTextColor(color)
        // The new typeface is derived from the current one, so only the weight changes; passing
        // the style again lets the platform apply a synthetic weight when the font lacks one.
        valueView.setTypeface(Typeface.create(valueView.typeface, style), style)

        // The click handler is set again on every bind, so a recycled row reports the item it
        // shows now.
        itemView.onClick {
            listener.onSlotClick(item)
        }
    }

    interface SlotClickListener {
        fun onSlotClick(item: TimeSlot)
    }
}
