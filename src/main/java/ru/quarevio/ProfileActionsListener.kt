package ru.quarevio

/** Hears the live updates of the profile actions in an order: the order's chats and the hidden specialists. */
interface ProfileActionsListener : ChatsUpdateListener {
    /** The client hid this specialist (here or on another screen). */
    fun onProfileHidden(profileId: String)
}
