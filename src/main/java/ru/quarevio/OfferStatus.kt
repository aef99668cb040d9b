package ru.quarevio

/** Whether the client has hidden a specialist from the order's listing. */
class OfferStatus(
    val profileId: String,
    val isDiscarded: Boolean,
)
