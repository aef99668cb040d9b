/*
 * Converts a list of chats into the ordered rows of the responses list, with one kind of row for
 * support chats, one for banned users and one for ordinary chats. Chats are sorted first. Each
 * chat is then mapped to rating text, last-message text, a hidden-label flag and an unread
 * counter, and these are combined into the row type its branch picks. Chats with no enrichment
 * data, and some support chats, produce no row.
 */
package ru.quarevio.client.features.responses.adapters

import ru.quarevio.ResourceProvider
import ru.quarevio.ResponsesChatItem
import ru.quarevio.ResponsesCounter
import ru.quarevio.ResponsesSupportItem
import ru.quarevio.ResponsesUserItem
import ru.quarevio.client.R
import ru.quarevio.client.core.common.Gender
import ru.quarevio.client.features.responses.adapters.core.items.ResponsesItem
import ru.quarevio.shared.chats.data.models.Chat
import ru.quarevio.shared.chats.data.models.ChatLabel
import ru.quarevio.shared.chats.data.models.ChatProfile
import ru.quarevio.shared.chats.data.models.ChatType

class ResponsesMapper(
    val resources: ResourceProvider
) {
    /**
     * These are read once, when the mapper is built, and reused for every chat in every call.
     */
    private val supportChatTitle = resources.getString(R.string.responses_support_chat_title)
    private val unreadCountNarrowWidth =
        resources.getDimensionPixelSize(R.dimen.responses_unread_count_narrow_width)
    private val unreadCountWideWidth =
        resources.getDimensionPixelSize(R.dimen.responses_unread_count_wide_width)
    private val ratingDivider = resources.getString(R.string.responses_rating_divider)

    @Suppress("ComplexMethod")
    fun transformResponsesItems(
        items: List<Chat>,
        isArchive: Boolean
    ): List<ResponsesItem> {
        // Sorts a copy, so the caller's list keeps its order.
        val list = ArrayList(items)
        // Sorting is by enrichment sort value, then by not-banned, then by last message id. Null
        // keys compare lower than any value.
        list.sortWith(
            compareBy<Chat>(
                { it.chatEnrich?.sort },
                { !(it.findUserByType()?.profile?.isBanned ?: false) },
                { it.lastMessage?.id }
            )
        )
        // Reversing gives descending order. The highest sort value comes first and null sort
        // values come last. Within the same sort value, non-banned users come before banned ones,
        // and then newer message ids come first.
        list.reverse()
        val responses = ArrayList<ResponsesItem>()
        for (chat in list) {
            val user = chat.findUserByType()
            val profile = user?.profile
            // A missing profile maps to UNKNOWN, as ANY does.
            val gender = when (profile?.gender ?: ChatProfile.Gender.ANY) {
                ChatProfile.Gender.FEMALE -> Gender.FEMALE
                ChatProfile.Gender.MALE -> Gender.MALE
                else -> Gender.UNKNOWN
            }
            val userPlaceholderRes = gender.getPlaceholderRes()
            // Chats without enrichment are skipped and produce no row.
            val enrichedChat = chat.chatEnrich ?: continue
            val customerAppointed = enrichedChat.labels.any { it.labelType == ChatLabel.LabelType.APPOINTED }
            // This falls back to the no-feedback string, so infoItems always has at least one
            // entry.
            val userRating = profile?.averageReviewsRank ?: resources.getString(R.string.responses_has_no_feedback)
            val reviewsCount = enrichedChat.reviewsCount
            // A count of zero or less gives no reviews text.
            val userReviews = when {
                reviewsCount > 0 -> resources.getQuantityString(
                    R.plurals.responses_reviews_count,
                    reviewsCount,
                    reviewsCount
                )
                else -> null
            }
            val userTrustBadge = profile?.trustBadges?.firstOrNull()?.let { badge -> badge.badgeText }
            // For example, rank 4.8 with 3 reviews gives true. With no rank it is false, even if
            // reviews or a badge exist.
            val hasRating = profile?.averageReviewsRank != null && (userReviews != null || userTrustBadge != null)
            val infoItems = listOfNotNull(userRating, userReviews, userTrustBadge)
            // With rank 4.8, 3 reviews and a badge, the result is those three texts joined by the
            // divider.
            val infoText = infoItems.joinToString(ratingDivider)
            val lastMessage = chat.lastMessage
            val lastMessageText = when {
                lastMessage == null -> null
                // A deleted message shows a placeholder instead of its text.
                lastMessage.isDeleted -> resources.getString(R.string.responses_message_was_removed)
                else -> lastMessage.text
            }
            val isReloadableSupport = chat.type == ChatType.ADMIN
            // inactive chats, or chats whose first label is ANTICLAIM, REFUSED or REMOVED
            val unknownLabelHidden = !chat.isActive ||
                when (chat.chatEnrich?.labels?.firstOrNull()?.labelType) {
                    ChatLabel.LabelType.ANTICLAIM, ChatLabel.LabelType.REFUSED, ChatLabel.LabelType.REMOVED -> true
                    else -> false
                }
            val unreadCount = chat.unreadMessageCount
            val countText = when {
                // For example, 150 shows "99+", while 42 shows "42".
                unreadCount > 99 -> "99+"
                else -> unreadCount.toString()
            }
            val backgroundRes: Int
            val backgroundWidthPx: Int
            // Two digits or "99+" get the wide background. For example, 9 uses narrow and 10 uses
            // wide.
            if (unreadCount > 9) {
                backgroundRes = R.drawable.responses_bg_unread_messages_wide
                backgroundWidthPx = unreadCountWideWidth
            } else {
                backgroundRes = R.drawable.responses_bg_unread_messages_narrow
                backgroundWidthPx = unreadCountNarrowWidth
            }
            // Support chats always use red. Other chats turn grey when their label is hidden.
            val colorRes = when {
                !isReloadableSupport && unknownLabelHidden -> R.color.responses_rating_disabled_color
                else -> R.color.button_red
            }
            // At zero unread the counter is still built ("0", narrow) but is not visible.
            val counter = ResponsesCounter(
                visible = chat.unreadMessageCount > 0,
                count = countText,
                widthPx = backgroundWidthPx,
                backgroundRes = backgroundRes,
                colorRes = colorRes
            )
            // Each branch yields a row or null, and only non-null rows are appended.
            when {
                isReloadableSupport -> {
                    // A support chat is dropped when it has no last message or its label is
                    // hidden.
                    if (lastMessageText != null) {
                        ResponsesSupportItem(
                            id = chat.id,
                            title = supportChatTitle,
                            message = lastMessageText,
                            counter = counter,
                            isArchive = isArchive
                        ).takeIf { !unknownLabelHidden }
                    } else null
                }
                // A banned user gets a simpler row, without rating, message or online state. Its
                // appointed flag comes from one action id, not from the labels.
                profile?.isBanned ?: false -> {
                    ResponsesUserItem(
                        id = chat.id,
                        chatId = profile?.id,
                        icon = enrichedChat.avatarLink,
                        title = enrichedChat.name,
                        isCustomerAppointed = enrichedChat.actions.any { it.actionId == "msngr_p_snyat" },
                        counter = counter
                    )
                }
                else -> {
                    // Ordinary chats carry every derived value: placeholder, rating text, message,
                    // online state and the hidden-label flag.
                    ResponsesChatItem(
                        id = chat.id,
                        title = enrichedChat.name,
                        icon = enrichedChat.avatarLink,
                        userPlaceholderRes = userPlaceholderRes,
                        type = enrichedChat.userTypeName,
                        rating = infoText,
                        hasRating = hasRating,
                        lastMessage = lastMessageText,
                        userIsOnline = chat.isUserOnline(),
                        hasHiddenLabel = unknownLabelHidden,
                        counter = counter,
                        customerAppointed = customerAppointed,
                        isArchive = isArchive
                    )
                }
            }?.let { item -> responses += item }
        }
        // The result keeps the sorted order, with dropped chats left out.
        return responses
    }
}
