/*
 * Fills in the force-return dialog with a title, a subtitle and one button. Unlike the geo
 * dialogs, this one is cancelable.
 */
package ru.quarevio.client.activities.splash.router

import ru.quarevio.DialogBuilder
import ru.quarevio.DialogFactory
import ru.quarevio.client.R

internal object ForceReturnDialogBuilder : (DialogBuilder) -> Unit {

    /**
     * This must equal the tag SplashRouterImpl matches before it calls onForceReturnAction.
     */
    private const val TAG_FORCE_RETURN_ACTION_OK = "TAG_FORCE_RETURN_ACTION_OK"

    override fun invoke(b: DialogBuilder) {
        b.titleRes = R.string.dialog_force_return_title
        b.messageRes = R.string.dialog_force_return_subtitle
        DialogFactory.addAction(b, TAG_FORCE_RETURN_ACTION_OK, ForceReturnButtonBuilder)
        b.cancelable = true
    }
}
