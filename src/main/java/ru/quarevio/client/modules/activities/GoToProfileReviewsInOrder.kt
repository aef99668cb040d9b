/*
 * Builds an order screen from the given OrderChatRequest via OrderFragment.newInstance, the same
 * construction GoToOrderChat uses.
 */
package ru.quarevio.client.modules.activities

import androidx.fragment.app.Fragment
import ru.quarevio.OrderChatRequest
import ru.quarevio.client.modules.order.view.OrderFragment

internal class GoToProfileReviewsInOrder(
        private val orderContext: OrderChatRequest
) : () -> Fragment {
    override fun invoke(): Fragment = OrderFragment.newInstance(orderContext)
}
