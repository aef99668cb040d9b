package ru.quarevio

import ru.quarevio.android.wizardold.objects.TimeTableContext

/** What the time-table question's view and slide tell its presenter. */
interface TimeTableQuestionPresenterContract {
    fun applyAnswers(answers: List<ResponseItem>)
    fun refresh()
    fun onSlotsChanged(slotId: String, slots: List<Int>)
    fun collectAnswers(): List<ResponseItem>
}
