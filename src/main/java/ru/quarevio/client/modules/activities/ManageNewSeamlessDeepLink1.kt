/*
 * Returns a new MainFragment on every invoke, the same screen GoToMain1 builds.
 */
package ru.quarevio.client.modules.activities

import kotlin.jvm.functions.Function0
import ru.quarevio.client.modules.main.presentation.view.MainFragment

object ManageNewSeamlessDeepLink1 : Function0<Any> {
  override fun invoke(): Any = MainFragment()
}
