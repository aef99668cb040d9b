/*
 * View command that shows the given message in a dialog with one confirm action.
 */
package ru.quarevio.client.modules.profile.presentation

import ru.quarevio.DialogFactory
import ru.quarevio.DialogFactory.addAction
import ru.quarevio.ProfileView
import ru.quarevio.client.R

class ShowActionInfoDialog(private val message: String) : Function1<ProfileView, Unit> {

    override fun invoke(view: ProfileView) {
        val dialogSpec = DialogFactory.create {
            // The label is needed because inside the builder lambda a plain message resolves to
            // the builder's own property, not this field.
            message = this@ShowActionInfoDialog.message
            addAction("action_profile_action_info") {
                buttonTextRes = R.string.profile_dialog_action_confirm
            }
        }
        view.showDialog(dialogSpec)
    }

}
