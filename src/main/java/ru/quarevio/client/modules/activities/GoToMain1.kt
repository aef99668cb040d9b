/*
 * Returns a new MainFragment on every invoke, with no arguments set.
 */
package ru.quarevio.client.modules.activities

import kotlin.jvm.functions.Function0
import ru.quarevio.client.modules.main.presentation.view.MainFragment

object GoToMain1 : Function0<Any> {
  override fun invoke(): Any = MainFragment()
}
