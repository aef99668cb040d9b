package ru.quarevio

import ru.quarevio.client.features.responses.adapters.core.items.ResponsesItem
import androidx.core.view.isVisible

/** The support chat: its title, last message and unread count; a tap opens it. */
class SupportHolder(private val binding: SupportBinding) : BaseResponsesViewHolder(binding.root) {
    override fun bindItem(item: ResponsesItem) {
        item as ResponsesSupportItem
        binding.title.text = item.title
        binding.message.text = item.message
        binding.unreadCount.isVisible = item.counter.visible
        binding.unreadCount.text = item.counter.count
        binding.content.setOnClickListener { listener?.openChat(item.id, item.title, null, false) }
    }
}
