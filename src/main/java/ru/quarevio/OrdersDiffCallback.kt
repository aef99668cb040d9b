/*
 * DiffUtil compares the two lists captured at construction. MyOrderItem rows match on orderId, so
 * an edited order counts as a change to the same row rather than a removal followed by an
 * insertion.
 */
package ru.quarevio

import androidx.recyclerview.widget.DiffUtil
import ru.quarevio.client.modules.myorders.data.OrdersListItem

/** Tells my orders' old rows from the new: orders by id, other rows by value. */
class OrdersDiffCallback(
    private val old: List<OrdersListItem>,
    private val new: List<OrdersListItem>,
) : DiffUtil.Callback() {
    override fun getOldListSize() = old.size

    override fun getNewListSize() = new.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val before = old[oldItemPosition]
        val after = new[newItemPosition]
        // Rows of any other kind, or of mixed kinds, match only when they are equal.
        return if (before is MyOrderItem && after is MyOrderItem) before.orderId == after.orderId else before == after
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) = old[oldItemPosition] == new[newItemPosition]
}
