/*
 * View command that turns the profile view's loading indicator off.
 */
package ru.quarevio.client.modules.profile.presentation

import ru.quarevio.ProfileView

internal object HideLoadingAction : Function1<ProfileView, Unit> {

    override fun invoke(view: ProfileView) {
        view.setLoading(false)
    }

}
