package ru.quarevio

import ru.quarevio.android.wizardold.objects.TimeTableContext

/** The time-table question as its presenter drives it. */
interface TimeTableQuestionView {
    fun showSlots(items: List<TimeTableQuestionItem>)
}
