package user

import ru.quarevio.client.repositories.user.data.User

/**
 * The signed-in user's ids as the push sender knows them.
 */
interface UserManager {
    val appsFlyerId: String
    val token: String?
    val isGuest: Boolean

    fun saveOrderToken(orderToken: String)

    /** Whether the app's screen is in front: MainActivity sets it from onResume to onPause. */
    var isActive: Boolean
        get() = false
        set(_) {}

    // The analytics user properties read these; an implementer that keeps no profile knows none.
    fun currentUser(): User? = null
    fun serverUid(): String? = null
    fun hasLk(): Boolean = false
    fun kkId(): Int? = null
}
