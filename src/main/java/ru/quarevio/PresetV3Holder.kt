/*
 * Binds a preset info row into the third-design card and reports the card as shown on each bind.
 */
package ru.quarevio

import ru.quarevio.client.features.responses.adapters.core.items.ResponsesItem
import androidx.core.view.isVisible

/** The preset's card, third design: title, texts, price and caption; a tap opens its details. */
class PresetV3Holder(private val binding: PresetV3Binding) : BaseResponsesViewHolder(binding.root) {
    override fun bindItem(item: ResponsesItem) {
        // This holder must only get PresetInfoItem rows; any other item throws ClassCastException
        // at this cast.
        item as PresetInfoItem
        binding.title.text = item.title
        binding.subtitle.text = item.subtitle
        // Empty parts are skipped and the rest are joined with single spaces, so "500", "" and
        // "month" give "500 month".
        binding.description.text = listOf(item.price, item.currency, item.period).filter { it.isNotEmpty() }.joinToString(" ")
        binding.badge.text = item.caption
        binding.badge.isVisible = item.caption.isNotEmpty()
        binding.badgeIcon.isVisible = item.caption.isNotEmpty()
        binding.root.setOnClickListener { listener?.onPresetDetailsClicked() }
        // This fires on every bind, so a card scrolled back into view reports again.
        listener?.onPresetBlockShown()
    }
}
