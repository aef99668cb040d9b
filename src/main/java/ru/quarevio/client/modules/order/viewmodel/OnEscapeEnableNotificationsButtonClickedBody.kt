/*
 * Asks the repository to dismiss the notifications prompt on escape.
 */
package ru.quarevio.client.modules.order.viewmodel

internal suspend fun OrderViewModel.onEscapeEnableNotificationsButtonClickedBody() {
    repository.dismissNotificationsPrompt()
}
