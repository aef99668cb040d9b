package ru.quarevio.client.features.orderdetails.list.core.holders

import ru.quarevio.OrderDetailItem

// Passes the bound item to the holder's callback, if it is still referenced and accepts item changes
internal class OrderDetailBindAction(
    private val holder: OrderDetailViewHolder,
    private val newItem: OrderDetailItem
) : () -> Unit {

    /**
     * Does nothing if there is no callback reference, its referent is gone, or the callback is not
     * an ItemCallback.
     */
    override fun invoke() {
        holder.callbackReference?.get()
            ?.let { it as? OrderDetailViewHolder.ItemCallback }
            ?.onItemChanged(newItem.value)
    }
}
