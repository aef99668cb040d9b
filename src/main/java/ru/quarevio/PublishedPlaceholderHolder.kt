package ru.quarevio

import ru.quarevio.client.features.responses.adapters.core.items.ResponsesItem
import androidx.core.view.isVisible

/** A published order waiting for responses; the line about the specialists' list shows when there is one. */
class PublishedPlaceholderHolder(private val binding: PublishedPlaceholderBinding) : BaseResponsesViewHolder(binding.root) {
    override fun bindItem(item: ResponsesItem) {
        binding.subtitleContainer.isVisible = (item as WaitingResponsesPlaceholderItem).hasListing
    }
}
