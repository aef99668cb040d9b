package ru.quarevio

import ru.quarevio.client.features.responses.adapters.core.items.ResponsesItem

/** The row that leads to choosing a specialist for the order. */
class GoToListingHolder(private val binding: GoToListingBinding) : BaseResponsesViewHolder(binding.root) {
    override fun bindItem(item: ResponsesItem) {
        binding.root.setOnClickListener { listener?.onPresetClicked() }
    }
}
