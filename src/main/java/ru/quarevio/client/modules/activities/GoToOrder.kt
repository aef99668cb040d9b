/*
 * Opens an order screen built by OrderFragment.newInstance from an OrderChatRequest, made of the
 * order id, a deep link and a banned profile id.
 */
package ru.quarevio.client.modules.activities

import androidx.fragment.app.Fragment
import ru.quarevio.OrderChatRequest
import ru.quarevio.OrderDeepLink
import ru.quarevio.client.modules.order.view.OrderFragment

internal class GoToOrder(
        private val orderId: String,
        private val orderDeepLink: OrderDeepLink,
        private val bannedProfileId: String
) : () -> Fragment {
    /**
     * orderId is parsed with toLong when this runs, not at construction, so a non-numeric or
     * out-of-range id throws NumberFormatException here.
     */
    override fun invoke(): Fragment =
            OrderFragment.newInstance(
                    OrderChatRequest(
                            orderId = orderId.toLong(),
                            false,
                            deepLink = orderDeepLink,
                            false,
                            bannedProfile = bannedProfileId
                    )
            )
}
