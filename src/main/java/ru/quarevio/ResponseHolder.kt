/*
 * Binds a ResponsesChatItem into the response row. Item flags show or hide the rating icon, online
 * mark, appointed badge and unread counter, and a tap on the content opens the chat through the
 * listener.
 */
package ru.quarevio

import ru.quarevio.client.features.responses.adapters.core.items.ResponsesItem
import androidx.core.view.isVisible

/** A specialist's response: name, rating, last message, online mark and unread count; a tap opens the chat. */
class ResponseHolder(private val binding: ResponseBinding) : BaseResponsesViewHolder(binding.root) {
    override fun bindItem(item: ResponsesItem) {
        item as ResponsesChatItem
        binding.name.text = item.title
        binding.message.text = item.lastMessage
        binding.badgeValue.text = item.rating
        binding.ratingIcon.isVisible = item.hasRating
        binding.online.isVisible = item.userIsOnline
        binding.appointedBadge.isVisible = item.customerAppointed
        binding.avatar.setImageResource(item.userPlaceholderRes)
        binding.unreadCount.isVisible = item.counter.visible
        binding.unreadCount.text = item.counter.count
        // The listener is read at click time, so a tap does nothing while it is null; the last
        // argument is always false from this row.
        binding.content.setOnClickListener { listener?.openChat(item.id, item.title, item.icon, false) }
    }
}
