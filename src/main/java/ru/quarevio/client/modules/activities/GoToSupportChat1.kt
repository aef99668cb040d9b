/*
 * Delegates fragment creation to the supplied SupportChatTransition and returns its result.
 */
package ru.quarevio.client.modules.activities

import ru.quarevio.Function0
import ru.quarevio.SupportChatTransition

class GoToSupportChat1(val transition: SupportChatTransition) : Function0<Any> {

  override fun invoke(): Any = transition.createFragment()
}
