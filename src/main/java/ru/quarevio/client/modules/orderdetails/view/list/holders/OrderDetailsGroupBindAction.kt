/*
 * Passes the bound group item's id to the holder's listener, which is held weakly, and silently
 * skips the call when the listener is absent or already collected.
 */
package ru.quarevio.client.modules.orderdetails.view.list.holders

import ru.quarevio.OrderDetailsGroupItem
import ru.quarevio.OrderDetailsGroupViewHolder

class OrderDetailsGroupBindAction(
    private val holder: OrderDetailsGroupViewHolder,
    private val newItem: OrderDetailsGroupItem
): () -> Unit {

    override fun invoke() {
        holder.listenerRef?.get()?.onItemClick(newItem.id)
    }
}
