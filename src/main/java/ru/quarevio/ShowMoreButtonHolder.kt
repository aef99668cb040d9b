package ru.quarevio

import ru.quarevio.client.features.responses.adapters.core.items.ResponsesItem

/** The button that loads more of the order's chats. */
class ShowMoreButtonHolder(private val binding: ShowMoreButtonBinding) : BaseResponsesViewHolder(binding.root) {
    override fun bindItem(item: ResponsesItem) {
        binding.root.setOnClickListener { listener?.onRefreshRequested() }
    }
}
