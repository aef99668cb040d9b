/*
 * Returns a new MyOrdersFragment on every invoke, with no arguments.
 */
package ru.quarevio.client.modules.activities

import ru.quarevio.Function0
import ru.quarevio.MyOrdersFragment

object GoToMyOrders1 : Function0<Any> {
  override fun invoke(): Any = MyOrdersFragment()
}
