/*
 * Reports a click on a detail row by passing the bound item's id to the holder's listener, and
 * does nothing if that weak reference is unset or cleared.
 */
package ru.quarevio.client.modules.orderdetails.view.list.holders

import ru.quarevio.OrderDetailItem
import ru.quarevio.OrderDetailViewHolder

class OrderDetailBindAction(
    private val holder: OrderDetailViewHolder,
    private val newItem: OrderDetailItem
): () -> Unit {

    override fun invoke() {
        holder.listenerRef?.get()?.onItemClick(newItem.id)
    }
}
