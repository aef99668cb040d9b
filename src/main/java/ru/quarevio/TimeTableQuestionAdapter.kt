package ru.quarevio

import ru.quarevio.android.wizardold.objects.TimeTableContext

/** The answers of a time-table question. */
object TimeTableQuestionAdapter {
    /** Taps on an answer: toggle it, or edit its slots. */
    interface TimeTableSlotCallback {
        fun onSlotToggled(slot: TimeTableQuestionItem)
        fun onSlotEditRequested(slot: TimeTableQuestionItem)
    }
}
