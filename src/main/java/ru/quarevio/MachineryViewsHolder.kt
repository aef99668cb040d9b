package ru.quarevio

import ru.quarevio.client.features.responses.adapters.core.items.ResponsesItem
import androidx.core.view.isVisible

/** The specialists who saw the order: their avatars and how many. */
class MachineryViewsHolder(private val binding: MachineryViewsBinding) : BaseResponsesViewHolder(binding.root) {
    override fun bindItem(item: ResponsesItem) {
        item as MachineryProfilesItem
        binding.contentGroup.isVisible = item.total > 0
        binding.avatars.setAvatars(item.avatars)
        binding.viewsCount.setValue(item.total)
    }
}
