/*
 * Serializable reply to removing an order file: a success flag and an optional message.
 */
package ru.quarevio.client.repositories.orders.data

import kotlinx.serialization.Serializable

@Serializable
class RemoveOrderFileResult(
    val success: Boolean,
    val message: String?
)
