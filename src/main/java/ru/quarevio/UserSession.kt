package ru.quarevio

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
}
