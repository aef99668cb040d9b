/*
 * Click handler that reports a Click action with the item's payload key to the holder's callback,
 * if set.
 */
package ru.quarevio.android.wizard.impl.methods.custom.holders

import ru.quarevio.ItemActions
import ru.quarevio.ItemModel

internal class BindItemAction(
    private val holder: MethodCustomViewHolder,
    private val newItem: ItemModel,
) : () -> Unit {

    override fun invoke() {
        holder.questionCallback?.onItemAction(newItem.payload.key, ItemActions.Click)
    }
}
