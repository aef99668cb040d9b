/*
 * Hands the given chat menu to the view to display.
 */
package ru.quarevio.client.features.chat.presentation

import ru.quarevio.ChatMenu
import ru.quarevio.ChatView

private class ProcessMenuItemsAction(
    private val menu: ChatMenu,
) : (ChatView) -> Unit {
    override fun invoke(view: ChatView) {
        view.showMenu(menu)
    }
}
