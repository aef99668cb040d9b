package ru.quarevio

/** Where the order screen leads; the order flows its tabs start go on to the activity's [ChildRouter]. */
interface OrderRouter : ChildRouter {
    fun exitToMain()
    fun goBack()
    fun openOrderClosedScreen(orderId: Long)
    fun openOrderDeepLink(projectId: String?, serviceId: Int?, orderId: Long, cityId: String?, responseId: String, isFromListing: Boolean)
    fun openNotificationSettings()
    fun openChat(orderId: Long, chatId: String, title: String?, avatarUrl: String?, fromList: Boolean)
    fun openOrder(orderId: Long)
    fun openOrderCancel(title: String, domain: String, sessionId: String, blockId: Int, orderId: Long)
    fun openSupportChat(chatId: String, orderId: Long, isVisibleInBo: Boolean, title: String?, serviceId: Int?)
    fun openOrderDetails(orderId: Long, title: String?, serviceId: Int?, isVisibleInBo: Boolean, supportChatId: String?)
}
