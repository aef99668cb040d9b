/*
 * Binds a header row of the responses list: it always sets the title, and shows the subtitle only
 * when there is one.
 */
package ru.quarevio

import ru.quarevio.client.features.responses.adapters.core.items.ResponsesItem
import androidx.core.view.isVisible

/** The machinery's header: waiting for responses or publishing. */
class TitleSubtitleBlockHolder(private val binding: TitleSubtitleBlockBinding) : BaseResponsesViewHolder(binding.root) {
    override fun bindItem(item: ResponsesItem) {
        // Any other item type throws ClassCastException here.
        item as MachineryHeaderItem
        binding.title.text = item.title
        binding.subtitle.text = item.subtitle
        binding.subtitle.isVisible = item.subtitle != null
    }
}
