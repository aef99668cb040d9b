/*
 * Binds a NeedMoreResponsesItem into the offer card. The more button is disabled while the item is
 * publishing, and clicks on both buttons go to the responses listener.
 */
package ru.quarevio

import ru.quarevio.client.features.responses.adapters.core.items.ResponsesItem

/** The offer to show the order to more specialists, with its close button. */
class RequestAdditionalResponsesHolder(private val binding: RequestAdditionalResponsesBinding) : BaseResponsesViewHolder(binding.root) {
    override fun bindItem(item: ResponsesItem) {
        item as NeedMoreResponsesItem
        binding.message.text = item.text
        binding.moreButton.setText(item.title)
        binding.moreButton.isEnabled = !item.isPublishing
        binding.moreButton.setOnClickListener { listener?.onOrderVisibleInBoEnableClicked() }
        binding.closeButton.setOnClickListener { listener?.onNeedMoreResponsesBlockClosed() }
        // Runs on every bind, so each rebind of the row reports it shown again.
        listener?.onNeedMoreResponsesBlockShown()
    }
}
