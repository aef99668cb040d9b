/*
 * Labels the update action, which the version dialog adds only when osSupported is true.
 */
package ru.quarevio.client.modules.activities

import ru.quarevio.ActionBuilder
import ru.quarevio.client.R

/**
 * Действие "обновить версию приложения"
 */
internal object VersionUpdateActionConfig : (ActionBuilder) -> Unit {
    override fun invoke(action: ActionBuilder) {
        action.labelRes = R.string.splash_refresh
    }
}
