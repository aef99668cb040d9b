package ru.quarevio

import ru.quarevio.client.core.common.WizardType

/** Where the order details screen leads: the order, its files, support, and the wizards that edit or cancel it. */
interface OrderDetailsRouter {
    fun exit()
    fun openOrder(orderId: Long, isPublished: Boolean)
    fun openRepeatedOrder(orderId: Long)
    fun openFile(path: String)
    fun showImages(selected: Int, paths: List<String>)
    fun openSupport(supportChatId: String, orderId: OrderId)
    fun openWizard(
        domain: String?,
        type: WizardType,
        title: String?,
        sessionId: String?,
        blockId: Int,
        city: String,
        orderId: Long?,
        isSummary: Boolean,
    )
}
