package ru.quarevio

import ru.quarevio.client.repositories.user.data.User

/** The signed-in user's profile as stored. */
interface UserProvider {
    fun getProfile(): User?
}
