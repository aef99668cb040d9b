/*
 * Lists the three states of an order response: awaiting, approved and refused.
 */
package ru.quarevio.client.repositories.orders.data

enum class OrderResponseStatus {
    AWAITING,
    APPROVED,
    REFUSED;

    companion object {}
}
