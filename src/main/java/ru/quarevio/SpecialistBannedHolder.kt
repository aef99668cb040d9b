package ru.quarevio

import ru.quarevio.client.features.responses.adapters.core.items.ResponsesItem
import androidx.core.view.isVisible

/** A banned specialist's chat: the name and unread count; a tap tells about the ban, or opens the chat of a specialist without a profile. */
class SpecialistBannedHolder(private val binding: SpecialistBannedBinding) : BaseResponsesViewHolder(binding.root) {
    override fun bindItem(item: ResponsesItem) {
        item as ResponsesUserItem
        binding.name.text = item.title
        binding.unreadCount.isVisible = item.counter.visible
        binding.unreadCount.text = item.counter.count
        binding.content.setOnClickListener {
            item.chatId?.let { listener?.onBannedProfileClicked(it, item.title, item.icon, item.isCustomerAppointed) }
                ?: listener?.openChat(item.id, item.title, item.icon, false)
        }
    }
}
