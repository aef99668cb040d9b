/*
 * Delegates to a new AppInfoBuilder and returns the fragment it creates.
 */
package ru.quarevio.client.modules.activities

import ru.quarevio.AppInfoBuilder
import ru.quarevio.Function0

object GoToAppInfo1 : Function0<Any> {
  override fun invoke(): Any = AppInfoBuilder().createFragment()
}
