/*
 * Returns a new RubricatorFragment on every invoke, as GoToRubricator1 does.
 */
package ru.quarevio.client.modules.activities

import kotlin.jvm.functions.Function0
import ru.quarevio.client.modules.rubricator.presentation.view.RubricatorFragment

object ManageNewSeamlessDeepLink2 : Function0<Any> {
  override fun invoke(): Any = RubricatorFragment()
}
