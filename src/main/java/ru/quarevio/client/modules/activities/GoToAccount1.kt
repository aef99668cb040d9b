package ru.quarevio.client.modules.activities

import ru.quarevio.Function0
import ru.quarevio.client.modules.account.presentation.view.AccountFragment

object GoToAccount1 : Function0<Any> {
  /**
   * Returns a new AccountFragment on each call; no instance is reused.
   */
  override fun invoke(): Any = AccountFragment()
}
