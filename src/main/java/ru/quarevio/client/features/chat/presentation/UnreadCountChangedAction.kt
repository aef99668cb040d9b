/*
 * Shows the unread message count as a badge on the back button.
 */
package ru.quarevio.client.features.chat.presentation

import ru.quarevio.ChatView

class UnreadCountChangedAction(
    private val unreadMessageCount: Int,
) : (ChatView) -> Unit {
    override fun invoke(view: ChatView) {
        view.setBackButtonBadgeCount(unreadMessageCount);
    }
}
