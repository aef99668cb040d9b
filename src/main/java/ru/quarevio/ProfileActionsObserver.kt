package ru.quarevio

/** What the profile repository tells a profile screen of the live changes in its order. */
class ProfileActionsObserver(val listener: ProfileActionsListener) {
    fun onProfileHidden(profileId: String) = listener.onProfileHidden(profileId)
}
