/*
 * View command that ends loading, dispatches the items with an optional type to scroll to, then
 * passes the profile's action and three flags from the presenter's arguments to the actions
 * renderer.
 */
package ru.quarevio.client.modules.profile.presentation

import ru.quarevio.ProfileItem
import ru.quarevio.ProfileItemsAction
import ru.quarevio.ProfileView
import ru.quarevio.client.lists.profile.items.ProfileItemType
import ru.quarevio.client.modules.profile.data.ActionsBehaviour

class ShowFullProfile(
        private val profileItems: List<ProfileItem>,
        private val scrollToView: ProfileItemType?,
        private val presenter: ProfilePresenter
) : Function1<ProfileView, Unit> {

    override fun invoke(view: ProfileView) {
        view.setLoading(false)
        view.dispatch(ProfileItemsAction(profileItems, scrollToView))
        val action = presenter.profile.actionsProfile
        val hasActions =
                presenter.profileArgs.actionsBehaviour != ActionsBehaviour.NONE && action != null
        // A null action yields true, since both safe-call chains end in null.
        val hasNoTitle = action?.section?.title.isNullOrEmpty() && action?.text.isNullOrEmpty()
        val isNormal = presenter.profileArgs.actionsBehaviour == ActionsBehaviour.NORMAL
        // false when there are no targets at all
        val noTargets = action?.targets?.count { it.enabled } == 0
        presenter.actionsRenderer.render(action, hasActions, hasNoTitle, isNormal && noTargets)
    }

}
