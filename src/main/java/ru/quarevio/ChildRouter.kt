/*
 * Lists the order-creation entry points that child screens call through the router their
 * ChildRouterOwner supplies. Each goTo method takes the input its flow starts from, and
 * returnToPaywall goes back.
 */
package ru.quarevio

import ru.quarevio.client.repositories.orders.data.PServiceInfo
import ru.quarevio.client.repositories.orders.data.ProfileOrderInfo
import ru.quarevio.shared.clickhouse.data.FromSection

/** The order flows that a screen inside the activity starts. */
interface ChildRouter {
    fun goToSearchCreateOrder(info: PServiceInfo)
    fun goToRecommendedOrder(info: PServiceInfo)
    fun goToCreateOrderFromSection(info: PServiceInfo, fromSection: FromSection)
    fun goToCreateOrderFromMain(projectId: String)
    fun goToPrepareOrder(info: ProfileOrderInfo)
    fun goToOrderBySearch(requestId: String)
    fun returnToPaywall()
}
