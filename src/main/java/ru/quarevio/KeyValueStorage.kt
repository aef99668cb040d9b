package ru.quarevio

/** Plain flags kept on the device, read by name; a flag never set reads false. */
interface KeyValueStorage {
    fun getBoolean(key: String): Boolean
}
