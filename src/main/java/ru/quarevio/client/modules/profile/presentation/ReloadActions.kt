/*
 * Refreshes a loaded profile's actions, marks a non-null result as shown, stores the result even
 * when it is null, then reruns the full-profile-loaded step.
 */
package ru.quarevio.client.modules.profile.presentation

suspend fun ProfilePresenter.reloadActions() {
    if (!isProfileLoaded()) return

    val actions = profileInteractor.loadActions(profile, profileArgs.orderId, profileArgs.source)
    if (actions != null) markActionsShown(actions)
    profile!!.actionsProfile = actions

    onFullProfileLoaded()
}
