/*
 * Returns a new FeaturesFragment on every invoke, with no arguments.
 */
package ru.quarevio.client.modules.activities

import ru.quarevio.Function0
import ru.quarevio.FeaturesFragment

object GoToFeatures1 : Function0<Any> {
  override fun invoke(): Any = FeaturesFragment()
}
