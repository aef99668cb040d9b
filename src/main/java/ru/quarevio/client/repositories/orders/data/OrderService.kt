/*
 * Serializable wrapper for a service id, which is read from the serialized field _id.
 */
package ru.quarevio.client.repositories.orders.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class OrderService(
    @SerialName("_id") val serviceId: Int
)
