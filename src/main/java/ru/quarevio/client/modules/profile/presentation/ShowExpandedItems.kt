/*
 * View command that wraps the given profile items in a ProfileItemsBundle, with null as its second
 * value, and dispatches it.
 */
package ru.quarevio.client.modules.profile.presentation

import ru.quarevio.ProfileItem
import ru.quarevio.ProfileItemsBundle
import ru.quarevio.ProfileView

class ShowExpandedItems(private val profileItems: List<ProfileItem>) : Function1<ProfileView, Unit> {

    override fun invoke(view: ProfileView) {
        view.dispatch(ProfileItemsBundle(profileItems, null))
    }

}
