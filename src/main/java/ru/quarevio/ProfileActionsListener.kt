package ru.quarevio

/** Hears the live updates of the profile actions in an order. */
interface ProfileActionsListener {
    /** The client hid this specialist (here or on another screen). */
    fun onProfileHidden(profileId: String)
}
