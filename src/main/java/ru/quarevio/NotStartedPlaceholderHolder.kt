package ru.quarevio

import ru.quarevio.client.features.responses.adapters.core.items.ResponsesItem

/** A stopped order's placeholder. */
class NotStartedPlaceholderHolder(private val binding: NotStartedPlaceholderBinding) : BaseResponsesViewHolder(binding.root) {
    /** The row's texts are in its layout. */
    override fun bindItem(item: ResponsesItem) = Unit
}
