package ru.quarevio

import ru.quarevio.android.wizardold.objects.TimeTableContext

/** Opens the time table for one answer of a time-table question. */
fun interface TimeTableClickListener {
    fun openTimeTable(context: TimeTableContext)
}
