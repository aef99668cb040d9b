/*
 * Decodes a server reply, mapping "result" to isSuccess and keeping the optional "msg" text
 * private.
 */
package ru.quarevio.client.repositories.notifications.domain.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class NotificationsResponseResult constructor(
    @SerialName(value = "result")
    val isSuccess: Boolean,
    @SerialName(value = "msg")
    private val message: String?)
