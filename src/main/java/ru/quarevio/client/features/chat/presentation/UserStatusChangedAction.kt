/*
 * Shows the online flag the presenter already holds, then asks the presenter to refresh the
 * toolbar description.
 */
package ru.quarevio.client.features.chat.presentation

import ru.quarevio.ChatView

private class UserStatusChangedAction(
    private val presenter: ChatPresenter,
) : (ChatView) -> Unit {
    override fun invoke(view: ChatView) {
        view.setUserOnline(presenter.userOnline)
        ChatPresenter.showToolbarDescription(presenter)
    }
}
