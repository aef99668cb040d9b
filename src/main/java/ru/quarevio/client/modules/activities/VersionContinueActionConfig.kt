/*
 * Sets the skip-update button label; the version dialog adds this action only when forceUpdate is
 * false.
 */
package ru.quarevio.client.modules.activities

import ru.quarevio.ActionBuilder
import ru.quarevio.client.R

/**
 * Действие "пропустить обновление версии"
 */
internal object VersionContinueActionConfig : (ActionBuilder) -> Unit{
    override fun invoke(action: ActionBuilder) {
        action.labelRes = R.string.splash_dialog_update_skip_button
    }
}
