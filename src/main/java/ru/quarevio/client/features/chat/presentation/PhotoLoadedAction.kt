/*
 * When a photo has loaded, asks the presenter to hide photo loading.
 */
package ru.quarevio.client.features.chat.presentation

import ru.quarevio.ChatView

class PhotoLoadedAction(
    private val presenter: ChatPresenter,
) : (ChatView) -> Unit {
    override fun invoke(view: ChatView) {
        presenter.hidePhotoLoading()
    }
}
