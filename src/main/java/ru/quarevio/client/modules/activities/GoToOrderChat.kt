/*
 * Hands the given OrderChatRequest unchanged to OrderFragment.newInstance, producing a new order
 * fragment on every call.
 */
package ru.quarevio.client.modules.activities

import androidx.fragment.app.Fragment
import ru.quarevio.OrderChatRequest
import ru.quarevio.client.modules.order.view.OrderFragment

internal class GoToOrderChat(
        private val orderContext: OrderChatRequest
) : () -> Fragment {
    override fun invoke(): Fragment = OrderFragment.newInstance(orderContext)
}
