/*
 * Serializable result of actualizing an order, with a success flag and two optional messages.
 */
package ru.quarevio.client.repositories.orders.data

import kotlinx.serialization.Serializable

@Serializable
class ActualizeOrderResult(
    val success: Boolean,
    val successMessage: String?,
    val message: String?
)
