/*
 * Fills a recycled card row from a PresetCardItem on every bind. It reports both a tap and the
 * block being shown to the list's listener.
 */
package ru.quarevio

import ru.quarevio.client.features.responses.adapters.core.items.ResponsesItem
import androidx.core.view.isVisible

/** The preset's card: title, description, price and up to two options; a tap opens the paywall. */
class PresetHolder(private val binding: PresetBinding) : BaseResponsesViewHolder(binding.root) {
    override fun bindItem(item: ResponsesItem) {
        // Any other item type throws here, so the adapter must give this holder only PRESET items.
        item as PresetCardItem
        binding.title.text = item.title
        binding.description.text = item.description
        binding.badgeTitle.text = item.priceText
        // A missing option hides its group. Its texts are still set, to null, so a recycled row
        // keeps no old values.
        binding.leftBlock.isVisible = item.left != null
        binding.leftTitle.text = item.left?.title
        binding.leftValue.text = item.left?.value
        binding.rightBlock.isVisible = item.right != null
        binding.rightTitle.text = item.right?.title
        binding.rightValue.text = item.right?.value
        // The listener is read when the tap happens, not when the row binds.
        binding.root.setOnClickListener { listener?.onPresetClicked() }
        // This fires on every bind, so rebinding or scrolling back reports the block again.
        listener?.onPresetBlockShown()
    }
}
