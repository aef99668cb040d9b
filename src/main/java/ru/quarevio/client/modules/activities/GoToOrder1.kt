/*
 * Parses the string order id to Long and wraps it with the optional deep link in an OrderContext
 * for OrderFragment.
 */
package ru.quarevio.client.modules.activities

import kotlin.jvm.functions.Function0
import ru.quarevio.OrderDeepLink
import ru.quarevio.OrderContext
import ru.quarevio.client.modules.order.view.OrderFragment

class GoToOrder1(val orderId: String, val orderDeepLink: OrderDeepLink?) : Function0<Any> {
  override fun invoke(): Any {
    // If orderId is not numeric, toLong throws NumberFormatException and no fragment is built.
    return OrderFragment.newInstance(
      OrderContext(
        orderId.toLong(),
        null,
        false,
        orderDeepLink
      )
    )
  }
}
