package ru.quarevio

/** What a screen already knows about the client's account. */
interface AccountInfo {
    /** Null when not known yet. */
    val reviewsCount: Int?
}
