package user

/**
 * The signed-in user's ids as the push sender knows them.
 */
interface UserManager {
    val appsFlyerId: String
    val token: String?
    val isGuest: Boolean

    fun saveOrderToken(orderToken: String)
}
