/*
 * Action configuration that only sets the force-logout dialog button's label from a string
 * resource.
 */
package ru.quarevio.client.modules.activities

import ru.quarevio.ActionBuilder
import ru.quarevio.client.R

internal object ForceLogoutActionConfig : (ActionBuilder) -> Unit {
    override fun invoke(action: ActionBuilder) {
        action.labelRes = R.string.authorization_force_logout_popup_action
    }
}
