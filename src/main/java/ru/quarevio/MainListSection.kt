package ru.quarevio

/** A list row that stands for one of the client's orders. */
interface MainListSection {
    val orderId: Long

    /** Whether the order's repeat bar shows, so that its showing is tracked. */
    val needsUpdate: Boolean
}
