/*
 * Binds a MachineryListingItem to the listing row's title, subtitle and waiting icon.
 */
package ru.quarevio

import ru.quarevio.client.features.responses.adapters.core.items.ResponsesItem
import androidx.core.view.isVisible

/** The machinery's row about the specialists who fit the order. */
class MachineryListingBlock(private val binding: MachineryListingBlockBinding) : BaseResponsesViewHolder(binding.root) {
    override fun bindItem(item: ResponsesItem) {
        // The holder must be given only a MachineryListingItem; any other item type throws
        // ClassCastException.
        item as MachineryListingItem
        binding.title.text = item.title
        binding.subtitle.text = item.subtitle
        // A null subtitle hides the view instead of leaving an empty line.
        binding.subtitle.isVisible = item.subtitle != null
        binding.icon.isVisible = item.isWaiting
    }
}
