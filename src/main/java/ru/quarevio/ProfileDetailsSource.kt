package ru.quarevio

/** A specialist's standing in an order: hidden from its listing or not. */
interface ProfileDetailsSource {
    fun getOfferStatus(orderId: String, providerId: OrderProviderId): OfferStatus
    fun discard(providerId: String)
}
