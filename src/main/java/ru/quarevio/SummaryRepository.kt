package ru.quarevio

interface SummaryRepository {
    /** Keeps the address the client entered on the order's first step. */
    fun saveAddress(orderId: Int, address: String)
}
