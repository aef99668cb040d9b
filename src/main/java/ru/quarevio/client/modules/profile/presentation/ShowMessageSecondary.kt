/*
 * Internal view command that, like ShowMessage, passes its text to the view's showMessage.
 */
package ru.quarevio.client.modules.profile.presentation

import ru.quarevio.ProfileView

internal class ShowMessageSecondary(private val message: String) : Function1<ProfileView, Unit> {

    override fun invoke(view: ProfileView) {
        view.showMessage(message)
    }

}
