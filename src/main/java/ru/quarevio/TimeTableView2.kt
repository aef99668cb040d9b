package ru.quarevio

import ru.quarevio.android.wizard.impl.timetable.data.TimeTableListItem

/** The time-table screen as its presenter drives it. */
interface TimeTableView2 {
    fun showTitle(title: String?)

    fun setSubmitLoading(isLoading: Boolean)

    fun showItems(items: List<TimeTableListItem>)

    fun selectSlot(index: Int)
}

/** What the time table's host does with the choice. */
interface TimeTableCallback {
    fun returnResult(questionId: Int, answerId: String?, chosenItems: List<String>)

    fun closeScreen()
}

/** What the time-table screen tells its presenter. */
interface TimeTableActions {
    fun onConfirm()

    fun onItemToggled(item: TimeSlotItem)

    fun onNavigateBack()
}
