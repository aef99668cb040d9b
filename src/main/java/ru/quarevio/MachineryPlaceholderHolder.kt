package ru.quarevio

import ru.quarevio.client.features.responses.adapters.core.items.ResponsesItem

/** A hidden order with no responses. */
class MachineryPlaceholderHolder(private val binding: MachineryPlaceholderBinding) : BaseResponsesViewHolder(binding.root) {
    /** The row's texts are in its layout. */
    override fun bindItem(item: ResponsesItem) = Unit
}
