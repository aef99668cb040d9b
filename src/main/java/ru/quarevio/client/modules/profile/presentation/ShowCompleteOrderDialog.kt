/*
 * View command that shows a dialog holding the given description and a fixed long info text
 * resource, with one complete-order action button.
 */
package ru.quarevio.client.modules.profile.presentation

import ru.quarevio.DialogFactory
import ru.quarevio.DialogFactory.addAction
import ru.quarevio.ProfileView
import ru.quarevio.client.R

class ShowCompleteOrderDialog(private val description: String) : Function1<ProfileView, Unit> {

    /**
     * Both resources are fixed for every instance, so only the description differs between
     * dialogs.
     */
    private val descriptionRes: Int = R.string.profile_complete_uc_wizard_info_long

    private val buttonTitleRes: Int = R.string.profile_complete_uc_wizard

    override fun invoke(view: ProfileView) {
        val dialogSpec = DialogFactory.create {
            message = description
            messageRes = descriptionRes
            addAction("action_complete_order") {
                buttonTextRes = buttonTitleRes
            }
        }
        view.showDialog(dialogSpec)
    }

}
