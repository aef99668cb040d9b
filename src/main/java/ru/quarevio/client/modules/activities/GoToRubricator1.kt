/*
 * Returns a new RubricatorFragment on every invoke; GoToRubricator2 builds the same fragment.
 */
package ru.quarevio.client.modules.activities

import kotlin.jvm.functions.Function0
import ru.quarevio.client.modules.rubricator.presentation.view.RubricatorFragment

object GoToRubricator1 : Function0<Any> {
  override fun invoke(): Any {
    return RubricatorFragment()
  }
}
