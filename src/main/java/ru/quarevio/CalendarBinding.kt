package ru.quarevio

import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import ru.quarevio.android.wizard.impl.views.calendar.CalendarView

/** Binding of item_question_date_calendar: the calendar of a date question. */
class CalendarBinding(
    private val rootView: FrameLayout,
    @JvmField val calendar: CalendarView,
) : ViewBinding {
    override fun getRoot(): FrameLayout = rootView
}
