package ru.quarevio

/**
 * The device's user as the A/B tests know it.
 */
interface UserSession {
    fun getUid(): String

    /** The signed-in user's id; null when no one is signed in. */
    val userId: String? get() = null
}
