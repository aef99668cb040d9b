package ru.quarevio

/** The host of the old time table. */
interface TimeTableView {
    fun finishWithResult(questionId: String?, answerId: String?, selectedIds: List<Int>)
    fun onDataUpdated()
    fun onCloseRequested()
    fun onError(throwable: Throwable)
}
