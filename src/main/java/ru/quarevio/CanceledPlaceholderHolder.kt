package ru.quarevio

import ru.quarevio.client.features.responses.adapters.core.items.ResponsesItem

/** A finished order's placeholder. */
class CanceledPlaceholderHolder(private val binding: CanceledPlaceholderBinding) : BaseResponsesViewHolder(binding.root) {
    /** The row's texts are in its layout. */
    override fun bindItem(item: ResponsesItem) = Unit
}
