/*
 * Passes the caller's OrderContext unchanged to OrderFragment.newInstance, so every screen option
 * comes from the caller.
 */
package ru.quarevio.client.modules.activities

import kotlin.jvm.functions.Function0
import ru.quarevio.OrderContext
import ru.quarevio.client.modules.order.view.OrderFragment

class GoToOrderChat1(val orderContext: OrderContext) : Function0<Any> {
  override fun invoke(): Any {
    return OrderFragment.newInstance(orderContext)
  }
}
