package ru.quarevio

/** The orders the summary hands on: the published one it opens, and a draft submitted with the item chosen. */
interface SummaryOrderRepository {
    fun openOrder(orderId: Long)

    fun submitOrder(
        draftId: String,
        orderId: Int,
        comment: String?,
        selectedItemName: String?,
        selectedItemId: Int?,
        entryPoint: String?,
        isDetailsShown: Boolean,
        isOptionsShown: Boolean,
    )
}
