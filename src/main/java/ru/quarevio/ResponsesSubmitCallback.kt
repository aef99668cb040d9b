package ru.quarevio

/** Runs once a new responses list is shown: the loading stops, unless more of the list is on its way. */
class ResponsesSubmitCallback(private val canLoadMore: Boolean, private val view: ResponsesView) : Runnable {
    override fun run() {
        if (!canLoadMore) view.hideLoading()
    }
}
