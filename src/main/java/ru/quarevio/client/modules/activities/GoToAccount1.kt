/*
 * Returns a fresh AccountFragment on every invoke, with no arguments set.
 */
package ru.quarevio.client.modules.activities

import kotlin.jvm.functions.Function0
import ru.quarevio.client.modules.account.presentation.view.AccountFragment

object GoToAccount1 : Function0<Any> {
  override fun invoke(): Any = AccountFragment()
}
