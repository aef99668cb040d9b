/*
 * Pairs an order with a tag that marks it as coming from the cache or from remote.
 */
package ru.quarevio.client.repositories.orders.data

import ru.quarevio.Order

data class OrderBundle(val order: Order, val location: Location) {
    enum class Location {
        CACHE,
        REMOTE
    }
}
