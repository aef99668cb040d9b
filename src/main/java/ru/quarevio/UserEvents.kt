package ru.quarevio

/** The session's user events, posted under [key]. */
enum class UserEvents(val key: String) {
    USER_CHANGED("user_changed"),
    LAST_UPDATED("last_updated")
}
