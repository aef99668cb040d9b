package ru.quarevio

/** A banned specialist's chat [id] in the order, and whether the client must confirm refusing them. */
data class BannedProfileInfo(val id: String, val profileId: String, val needsConfirmation: Boolean)
