/*
 * Holds the time-table screen's views: its ConstraintLayout root, the list of rows, the submit
 * button and the toolbar, so the screen reaches them without repeated lookups.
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

class TimeTableBinding(
    val root: androidx.constraintlayout.widget.ConstraintLayout,
    val timetableContent: RecyclerView,
    val timetableSubmit: ru.quarevio.client.core.designsystem.button.LButton,
    val timetableToolbar: ru.quarevio.client.core.designsystem.ToolbarComponent
)
