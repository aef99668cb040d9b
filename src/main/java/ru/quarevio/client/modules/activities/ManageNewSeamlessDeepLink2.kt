package ru.quarevio.client.modules.activities

import ru.quarevio.Function0
import ru.quarevio.client.modules.rubricator.presentation.view.RubricatorFragment

object ManageNewSeamlessDeepLink2 : Function0<Any> {
  /**
   * Returns a new RubricatorFragment, the same result as GoToRubricator1.
   */
  override fun invoke(): Any = RubricatorFragment()
}
