package ru.quarevio

/** Which social logins this device and build offer. */
interface SocialAvailability {
    fun isFacebookAvailable(): Boolean

    fun isGoogleAvailable(): Boolean
}
