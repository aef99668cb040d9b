/*
 * Turns notifications on through the repository when submit is clicked.
 */
package ru.quarevio.client.modules.order.viewmodel

internal suspend fun OrderViewModel.onSubmitEnableNotificationsButtonClickedBody() {
    repository.setNotificationsEnabled(true)
}
