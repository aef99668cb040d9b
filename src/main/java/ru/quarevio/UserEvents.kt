package ru.quarevio

/** The session's user events, posted under [key]. */
enum class UserEvents(val key: String) {
    USER_CHANGED("user_changed"),
    LAST_UPDATED("last_updated")
}

/** Hands a session event's value to whoever listens for its key. */
fun interface UserEventPoster {
    fun post(key: String, value: Any?)
}
