/*
 * Opens the view's file-choosing dialog; the object keeps no state.
 */
package ru.quarevio.client.features.chat.presentation

import ru.quarevio.ChatView

object OpenPhotoPickerAction : (ChatView) -> Unit {
    override fun invoke(view: ChatView) {
        view.showChooseFileDialog();
    }
}
