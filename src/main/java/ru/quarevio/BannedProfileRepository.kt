package ru.quarevio

/** The order's banned specialists, as its chats know them, and the refusal of one. */
interface BannedProfileRepository {
    fun getBannedInfo(profileId: String): BannedProfileInfo?

    suspend fun confirmPrep(id: String)
}
