package ru.quarevio

import ru.quarevio.client.features.responses.adapters.core.items.ResponsesItem
import androidx.core.view.isVisible

/** A banned specialist's chat: the name and unread count; a tap opens it. */
class SpecialistBannedHolder(private val binding: SpecialistBannedBinding) : BaseResponsesViewHolder(binding.root) {
    override fun bindItem(item: ResponsesItem) {
        item as ResponsesUserItem
        binding.name.text = item.title
        binding.unreadCount.isVisible = item.counter.visible
        binding.unreadCount.text = item.counter.count
        binding.content.setOnClickListener { listener?.openChat(item.id, item.title, item.icon, false) }
    }
}
