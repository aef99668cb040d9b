/*
 * Builds an OrderFragment for a numeric order id with the just-created flag passed through, no
 * deep link, and the fifth OrderContext argument set to true.
 */
package ru.quarevio.client.modules.activities

import kotlin.jvm.functions.Function0
import ru.quarevio.OrderContext
import ru.quarevio.client.modules.order.view.OrderFragment

class GoToOrderFromSummary1(
    val orderId: Long,
    val isJustCreated: Boolean,
) : Function0<Any> {
  override fun invoke(): Any {
    return OrderFragment.newInstance(
      OrderContext(
        orderId,
        null,
        isJustCreated,
        null,
        true,
      )
    )
  }
}
