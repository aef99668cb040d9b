package ru.quarevio

import ru.quarevio.client.features.responses.adapters.core.items.ResponsesItem

/** An order hidden from specialists; a tap on its title shows it to them. */
class HidePlaceholderHolder(private val binding: HidePlaceholderBinding) : BaseResponsesViewHolder(binding.root) {
    override fun bindItem(item: ResponsesItem) {
        binding.subtitle.text = (item as HiddenOrderPlaceholderItem).subtitle
        binding.titleContainer.setOnClickListener { listener?.onOrderVisibleInBoEnableClicked() }
    }
}
