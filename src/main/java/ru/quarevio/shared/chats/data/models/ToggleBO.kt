/*
 * Serializable flags for published state and whether changing to BO is allowed.
 */
package ru.quarevio.shared.chats.data.models

import kotlinx.serialization.Serializable

@Serializable
data class ToggleBO(
    val isPublished: Boolean,
    val canChangeToBo: Boolean
)
