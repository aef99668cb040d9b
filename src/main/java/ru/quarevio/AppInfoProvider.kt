package ru.quarevio

/** This installation's values that the backend asks for. */
interface AppInfoProvider {
    /** The push-sender hash of this device. */
    fun getHash(): String
}
