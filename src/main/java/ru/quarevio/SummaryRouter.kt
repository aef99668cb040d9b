package ru.quarevio

import ru.quarevio.shared.summary.data.SummaryEvent

/** What the summary tells the screen that hosts it. */
interface SummaryRouter {
    fun onSummaryLoaded(draftId: String, selectedItemId: Int?, selectedItemName: String?)
    fun sendEvents(events: List<SummaryEvent>)
    fun setEventContext(eventContext: EventContext)
}
