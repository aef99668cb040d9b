package ru.quarevio

import ru.quarevio.android.wizard.impl.timetable.data.TimeTableListItem

/** What the time table's host does with the choice. */
interface TimeTableCallback {
    fun returnResult(questionId: Int, answerId: String?, chosenItems: List<String>)

    fun closeScreen()
}
