/*
 * Returns a new SettingsFragment on every invoke, with no arguments.
 */
package ru.quarevio.client.modules.activities

import ru.quarevio.Function0
import ru.quarevio.SettingsFragment

object GoToSettings1 : Function0<Any> {
  override fun invoke(): Any = SettingsFragment()
}
