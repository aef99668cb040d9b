/*
 * Pairs a MachineryItemStatus with its change time and a profile string, both decoded by custom
 * serializers.
 */
package ru.quarevio.shared.chats.data.models

import kotlinx.serialization.Serializable
import ru.quarevio.MachineryItemStatusSerializer
import ru.quarevio.ProfileStringSerializer

@Serializable
class MachineryItem(
    @Serializable(with = MachineryItemStatusSerializer::class) val status: MachineryItemStatus,
    val statusChangeTime: Long,
    @Serializable(with = ProfileStringSerializer::class) val profile: String
)
