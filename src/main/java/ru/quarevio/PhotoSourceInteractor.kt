package ru.quarevio

import ru.quarevio.client.repositories.user.data.SocialType
import ru.quarevio.client.repositories.user.data.User

/** Imports the account's photo from a linked social network. */
interface PhotoSourceInteractor {
    /** The user with the network's avatar, or null when the account is not linked to [type]. */
    suspend fun loadPhotoFromSocial(type: SocialType): User?
}
