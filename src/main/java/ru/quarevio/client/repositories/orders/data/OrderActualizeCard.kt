/*
 * Serializable card with a type, title, text and button label; the button value defaults to null
 * when it is absent.
 */
package ru.quarevio.client.repositories.orders.data

import kotlinx.serialization.Serializable

@Serializable
class OrderActualizeCard(
    val cardType: OrderActualizeCardType,
    val cardTitle: String,
    val cardText: String,
    val buttonText: String,
    val buttonValue: String? = null
)
