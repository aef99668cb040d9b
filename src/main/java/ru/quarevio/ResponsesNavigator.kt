/*
 * Declares the screens and actions the responses presenter can open. The presenter gets it through
 * ResponsesUseCaseProvider, which reads it from the tab's dependencies.
 */
package ru.quarevio

import ru.quarevio.client.repositories.orders.data.PServiceInfo
import ru.quarevio.shared.clickhouse.data.PaywallType

/** Where the responses list leads: a chat, the order's details, the preset paywall, support, a new order. */
interface ResponsesNavigator {
    /**
     * Most of these parameters share names with fields of ResponsesOrderState, which holds the
     * order as the list knows it.
     */
    fun openOrderDetails(
        orderId: Long,
        serviceName: String?,
        serviceId: Int?,
        serviceAlias: String?,
        rejectReason: String?,
        isVisibleInBo: Boolean,
        isOrderPublished: Boolean,
        isMachineryEnabled: Boolean
    )
    fun openChat(orderId: Long, chatId: String?, name: String?, photo: String?, freeResponsesAvailable: Boolean, fromList: Boolean)
    /**
     * orderId is a String here, while openOrderDetails and openChat take a Long.
     */
    fun shareOrder(
        shareUrl: String,
        orderId: String,
        isVisibleInBo: Boolean,
        serviceName: String?,
        serviceId: Int?,
        serviceAlias: String?,
        isMachineryPublished: Boolean
    )
    fun openWebPage(url: String, title: String?)
    /**
     * orderId is a String here as well.
     */
    fun openPresetPaywall(orderId: String, preset: ResponsesPreset, paywallType: PaywallType)
    fun openPresetDetails(orderId: Long)
    fun openSupport()
    fun openShowMore(chats: String)
    fun openServiceRequest(info: PServiceInfo)
    fun callPhone(phone: String, onFailure: () -> Unit)
    fun openBannedProfile(data: BannedProfileData)
}
