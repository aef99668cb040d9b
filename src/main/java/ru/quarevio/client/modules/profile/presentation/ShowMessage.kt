/*
 * View command that shows the given text through the view's showMessage.
 */
package ru.quarevio.client.modules.profile.presentation

import ru.quarevio.ProfileView

class ShowMessage(private val message: String) : Function1<ProfileView, Unit> {

    override fun invoke(view: ProfileView) {
        view.showMessage(message)
    }

}
