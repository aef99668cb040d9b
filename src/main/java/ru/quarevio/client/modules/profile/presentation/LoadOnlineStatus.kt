/*
 * Fetches online status using the argument profile id and refresh flag, stores it on the profile,
 * then calls onFullProfileLoaded.
 */
package ru.quarevio.client.modules.profile.presentation

internal suspend fun ProfilePresenter.loadOnlineStatus() {
    val onlineStatus = profileInteractor.fetchOnlineStatus(profileArgs.profileId,
            profileArgs.forceRefresh)
    profile.onlineStatus = onlineStatus
    onFullProfileLoaded()
}
