/*
 * Wraps an avatar link as a view action that loads it into the MainView.
 */
package ru.quarevio.client.modules.main.presentation

import ru.quarevio.MainView

internal class AvatarShower(
    private val link: String,
) : (MainView) -> Unit by {
    it.loadAvatar(link)
}
