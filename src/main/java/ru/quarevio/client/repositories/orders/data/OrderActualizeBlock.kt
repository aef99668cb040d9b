/*
 * Serializable block that groups actualize cards with open-state and spring-animation display
 * flags.
 */
package ru.quarevio.client.repositories.orders.data

import kotlinx.serialization.Serializable

@Serializable
class OrderActualizeBlock(
    val isOpen: Boolean,
    val shouldShowSpringAnimation: Boolean,
    val cards: List<OrderActualizeCard>
)
