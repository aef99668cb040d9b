package ru.quarevio

/** The notification centre's content: the unread count and the pushes by day. */
data class PushesBundle(val badgesCount: Int, val groups: List<PushGroup>)
