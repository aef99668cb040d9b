/*
 * Keeps the current user and its uid, and tells whether one is authorized.
 */
package app.user

import ru.quarevio.client.repositories.user.data.User

interface UserManager {
    val uid: String
    fun isAuthorized(): Boolean
    fun setUser(user: User)
    fun getCurrentUser(): User?
}
