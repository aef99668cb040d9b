/*
 * Serializable chat admin whose "_id" and "name" keys map to adminId and adminName.
 */
package ru.quarevio.shared.chats.data.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class ChatAdmin(
	@SerialName("_id") val adminId: Long,
	@SerialName("name") val adminName: String?,
)
