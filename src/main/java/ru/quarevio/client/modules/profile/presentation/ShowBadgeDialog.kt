/*
 * View command that shows the badge description as the message of a dialog with no added actions.
 */
package ru.quarevio.client.modules.profile.presentation

import ru.quarevio.DialogFactory
import ru.quarevio.ProfileView

class ShowBadgeDialog(private val badgeDescription: String) : Function1<ProfileView, Unit> {

    override fun invoke(view: ProfileView) {
        val dialogSpec = DialogFactory.create {
            message = badgeDescription
        }
        view.showDialog(dialogSpec)
    }

}
