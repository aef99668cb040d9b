/*
 * Delegates fragment creation to the supplied RepeatedOrderTransition and returns whatever it
 * builds.
 */
package ru.quarevio.client.modules.activities

import ru.quarevio.Function0
import ru.quarevio.RepeatedOrderTransition

class GoToRepeatedOrder1(val transition: RepeatedOrderTransition) : Function0<Any> {
  override fun invoke(): Any {
    return transition.createFragment()
  }
}
