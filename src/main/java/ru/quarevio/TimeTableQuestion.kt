package ru.quarevio

import ru.quarevio.android.wizardold.objects.TimeTableContext

/** One answer (a day) of a time-table question: whether slots are chosen and their ranges as text. */
class TimeTableQuestionItem(val id: String, val name: String, val selected: Boolean, val selectedText: String)

/** The time-table question as its presenter drives it. */
interface TimeTableQuestionView {
    fun showSlots(items: List<TimeTableQuestionItem>)
}

/** Opens the time table for one answer of a time-table question. */
fun interface TimeTableClickListener {
    fun openTimeTable(context: TimeTableContext)
}

/** What the time-table question's view and slide tell its presenter. */
interface TimeTableQuestionPresenterContract {
    fun applyAnswers(answers: List<ResponseItem>)
    fun refresh()
    fun onSlotsChanged(slotId: String, slots: List<Int>)
    fun collectAnswers(): List<ResponseItem>
}

/** The answers of a time-table question. */
object TimeTableQuestionAdapter {
    /** Taps on an answer: toggle it, or edit its slots. */
    interface TimeTableSlotCallback {
        fun onSlotToggled(slot: TimeTableQuestionItem)
        fun onSlotEditRequested(slot: TimeTableQuestionItem)
    }
}
