/*
 * Calls onPhotoClick on the photo holder's weakly held listener, and does nothing if none is
 * present.
 */
package ru.quarevio.client.modules.orderdetails.view.list.holders

import ru.quarevio.OrderDetailsPhotoViewHolder

class OrderDetailsPhotoCreateListenerAction(
    private val holder: OrderDetailsPhotoViewHolder
): () -> Unit {

    override fun invoke() {
        holder.listenerRef?.get()?.onPhotoClick()
    }
}
