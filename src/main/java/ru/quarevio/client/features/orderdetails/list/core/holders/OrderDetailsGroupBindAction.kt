package ru.quarevio.client.features.orderdetails.list.core.holders

import ru.quarevio.OrderDetailsGroupItem

// Passes the bound group item to the holder's callback, if it is still referenced and accepts item changes
internal class OrderDetailsGroupBindAction(
    private val holder: OrderDetailsGroupViewHolder,
    private val newItem: OrderDetailsGroupItem
) : () -> Unit {

    override fun invoke() {
        // The group holder's callback is notified only when it implements
        // OrderDetailViewHolder.ItemCallback; otherwise the item is dropped silently.
        holder.callbackReference?.get()
            ?.let { it as? OrderDetailViewHolder.ItemCallback }
            ?.onItemChanged(newItem.value)
    }
}
