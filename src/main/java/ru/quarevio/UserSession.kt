package ru.quarevio

import ru.quarevio.client.repositories.user.data.User

/**
 * The device's user as the A/B tests know it.
 */
interface UserSession {
    /** Whether the session holds the user's auth token; the app's session answers. */
    fun hasToken(): Boolean = false

    fun setToken(token: String) {}

    fun getUid(): String

    /** The signed-in user's id; null when no one is signed in. */
    val userId: String? get() = null
    /** The id of the user signed in last; the app's session keeps it after a logout. */
    val lastUserId: String? get() = null
    /** The logged-in user; the app's session keeps it, along with the login in progress and the last data change. */
    var user: User?
        get() = null
        set(value) {}

    var pendingUser: User?
        get() = null
        set(value) {}

    var lastUpdated: Long
        get() = 0
        set(value) {}

    /** The order token a push's deep link brought; the app's session keeps it. */
    var orderToken: String?
        get() = null
        set(value) {}

    /** Whether pushes are kept from showing. */
    val suppressPushes: Boolean get() = false

    val events: UserEventPoster get() = UserEventPoster { _, _ -> }

    val errorLogger: ErrorHandler get() = ErrorHandler { }

    fun setId(id: Int) {}

    /** When the e-mail confirmation was last sent, in ms; the app's session keeps it. */
    var lastEmailCheckTime: Long
        get() = 0
        set(value) {}

    /** Forgets the signed-in user and the token; the app's session clears what it keeps. */
    fun clearSession() {}

    /** Whether someone is signed in: the session holds the user's token. */
    fun isAuthorized(): Boolean = hasToken()

    /** Whether the user has chosen a city; the app's session answers. */
    fun hasSelectedCity(): Boolean = false

    /** Whether the city picker may lead on to the main screen rather than the next start step. */
    fun isCityChangeAllowed(): Boolean = false
}
