package ru.quarevio

/** Hands a session event's value to whoever listens for its key. */
fun interface UserEventPoster {
    fun post(key: String, value: Any?)
}
