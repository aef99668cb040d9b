package ru.quarevio

import ru.quarevio.client.features.responses.adapters.core.items.ResponsesItem

/** The empty responses list. */
class EmptyStateHolder(private val binding: EmptyStateBinding) : BaseResponsesViewHolder(binding.root) {
    /** The row's texts are in its layout. */
    override fun bindItem(item: ResponsesItem) = Unit
}
