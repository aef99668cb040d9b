/*
 * View command that shows a dialog whose title and message come from the given string resources,
 * with one confirm action.
 */
package ru.quarevio.client.modules.profile.presentation

import ru.quarevio.DialogFactory
import ru.quarevio.DialogFactory.addAction
import ru.quarevio.ProfileView
import ru.quarevio.client.R

class ShowOfferDialog(private val titleRes: Int,
                      private val descriptionRes: Int)
    : Function1<ProfileView, Unit> {

    override fun invoke(view: ProfileView) {
        val dialogSpec = DialogFactory.create {
            // Plain this is the builder, whose titleRes has the same name, so the labelled this is
            // needed to read the constructor value.
            this.titleRes = this@ShowOfferDialog.titleRes
            this.messageRes = this@ShowOfferDialog.descriptionRes
            addAction("action_profile_action_info") {
                buttonTextRes = R.string.profile_show_more_offer_confirm
            }
        }
        view.showDialog(dialogSpec)
    }

}
