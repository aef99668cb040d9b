/*
 * Declares the summary screen's user actions: retries and refresh, sections shown, publishing,
 * payment, comment, item choice, submitting and closing.
 */
package ru.quarevio

/** What the summary screen's user does. */
interface SummaryActions {
    fun onResetAndRetry()
    fun retry()
    fun onRefresh()
    fun onDetailsShown()
    fun onOptionsShown()
    fun onPublishClicked()
    fun onPaymentSelected(eventContext: EventContext)
    fun onCommentChanged(comment: String)
    fun onItemSelected(id: Int, name: String)
    fun onSubmitOrder(orderId: Int)
    fun onSummaryClosed(isUpdated: Boolean)
}
