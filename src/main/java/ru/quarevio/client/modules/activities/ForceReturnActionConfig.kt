package ru.quarevio.client.modules.activities

import ru.quarevio.ActionBuilder
import ru.quarevio.client.R

/** The force-return dialog's one action; the dialog's result carries the deep link on. */
internal object ForceReturnActionConfig : (ActionBuilder) -> Unit {
    override fun invoke(action: ActionBuilder) {
        action.labelRes = R.string.dialog_force_return_button
    }
}
