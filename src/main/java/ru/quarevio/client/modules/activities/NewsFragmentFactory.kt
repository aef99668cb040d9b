/*
 * Returns a new NewsFragment on every invoke, with no arguments.
 */
package ru.quarevio.client.modules.activities

import kotlin.jvm.functions.Function0
import ru.quarevio.NewsFragment

object NewsFragmentFactory : Function0<Any> {
  override fun invoke(): Any = NewsFragment()
}
