package ru.quarevio

/** Where the profiles of a listing come from: an order's listing (its identifiers) or the profiles viewed in an order. */
interface ProfileSource {
    fun receiveParams(): OrderIdentifiers?

    /** The profiles viewed in an order, in the order they were viewed. */
    interface Viewed : ProfileSource {
        val orderId: String
    }
}
