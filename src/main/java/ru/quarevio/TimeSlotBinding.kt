/*
 * Inflates the time-slot row layout and keeps its root view and check box together, so that a slot
 * holder can be built from one object.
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

class TimeSlotBinding(val root: android.view.View, val checkBox: CheckBox) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?): TimeSlotBinding {
            // attachToRoot is false, so the parent only supplies layout params, and the
            // RecyclerView attaches the row itself.
            val root = inflater.inflate(R.layout.wizard_time_slot, parent, false)
            return TimeSlotBinding(root, root.findViewById(R.id.checkBox))
        }
    }
}
