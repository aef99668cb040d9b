package ru.quarevio

import ru.quarevio.client.features.responses.adapters.core.items.ResponsesItem

/** The responses placeholder. */
class PlaceholderHolder(private val binding: PlaceholderBinding) : BaseResponsesViewHolder(binding.root) {
    /** The row's texts are in its layout. */
    override fun bindItem(item: ResponsesItem) = Unit
}
