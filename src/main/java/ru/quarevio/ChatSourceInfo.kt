package ru.quarevio

/** A card's listing and its 1-based position in it, for the listing's analytics events. */
class ChatSourceInfo(
    val source: ChatSource,
    val position: Int,
)
