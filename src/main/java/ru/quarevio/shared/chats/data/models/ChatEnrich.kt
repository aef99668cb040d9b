/*
 * Serializable chat enrichment data holding user profile fields, actions, labels and rating, with
 * defaults filling absent lists and counts. The companion builds a copy with replaced additional
 * actions.
 */
package ru.quarevio.shared.chats.data.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import ru.quarevio.AvatarsSerializer
import ru.quarevio.shared.chats.data.events.deserializers.AdditionalActionSerializer

/**
 * "avatars" is decoded by AvatarsSerializer into the single avatarLink string, "rank5Str" becomes
 * rank, and each additional action is decoded by AdditionalActionSerializer.
 */
@Serializable
data class ChatEnrich(
	val userId: String?,
	val userType: ChatUser.UserType = ChatUser.UserType.UNKNOWN,
	val userTypeName: String?,
	val name: String?,
	val desc: String?,
	val phones: List<String> = listOf(),
	val gender: String?,
	@SerialName("avatars") @Serializable(with = AvatarsSerializer::class) val avatarLink: String?,
	val actions: List<ChatAction> = listOf(),
	val additionalActions: List<@Serializable(with = AdditionalActionSerializer::class) AdditionalChatAction> = listOf(),
	val sort: Int = 0,
	@SerialName("rank5Str") val rank: String?,
	@SerialName("reviewsCount") val reviewsCount: Int = 0,
	val labels: List<ChatLabel> = listOf(),
) {
	companion object {
		fun copyWithAdditionalActions(
			enrich: ChatEnrich,
			additionalActions: List<AdditionalChatAction>,
		): ChatEnrich = with(enrich) {
			// Every field except additionalActions is passed through unchanged, so the lists are
			// the same instances as in enrich.
			ChatEnrich(
				userId = userId,
				userType = userType,
				userTypeName = userTypeName,
				name = name,
				desc = desc,
				phones = phones,
				gender = gender,
				avatarLink = avatarLink,
				actions = actions,
				additionalActions = additionalActions,
				sort = sort,
				rank = rank,
				reviewsCount = reviewsCount,
				labels = labels,
			)
		}
	}
}
