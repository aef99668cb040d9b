/*
 * Labels the open-site action, which the version dialog adds only when VersionInfo has a url.
 */
package ru.quarevio.client.modules.activities

import ru.quarevio.ActionBuilder
import ru.quarevio.client.R

internal object VersionUnsupportedActionConfig : (ActionBuilder) -> Unit {
    override fun invoke(action: ActionBuilder) {
        action.labelRes = R.string.splash_open_site
    }
}
