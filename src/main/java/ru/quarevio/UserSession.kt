package ru.quarevio

/**
 * The device's user as the A/B tests know it.
 */
interface UserSession {
    fun getUid(): String
}
