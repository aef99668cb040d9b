/*
 * Lets the user swipe rows of the main list left or right. Only removable rows get swipe
 * directions, and a swipe drops the row from the adapter's list and then reports it to the
 * presenter.
 */
package ru.quarevio

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import ru.quarevio.client.modules.main.data.mainitems.AbandonOrderItem
import ru.quarevio.client.modules.main.data.mainitems.MainListItem

/** Swipes away the main list's closable notifications and abandoned orders, and tells the presenter. */
internal class ItemTouchCallback(
    private val adapter: MainAdapter,
    private val presenter: MainPresenterContract,
) : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT) {

    /**
     * Returning 0 turns off swiping for that row; a position outside currentList gives null, which
     * is never removable.
     */
    override fun getSwipeDirs(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
        if (isRemovable(adapter.currentList.getOrNull(viewHolder.bindingAdapterPosition))) {
            super.getSwipeDirs(recyclerView, viewHolder)
        } else {
            0
        }

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder) = false

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        val item = adapter.currentList.getOrNull(viewHolder.bindingAdapterPosition) ?: return
        // The list without the swiped item is submitted before the presenter hears of the removal.
        adapter.submitList(adapter.currentList - item)
        presenter.onItemRemoved(item)
    }

    /**
     * A review row counts only when it is closable, and an abandoned order only when it is
     * highlighted.
     */
    private fun isRemovable(item: MainListItem?) =
        (item is ReviewListItem && item.isClosable) || (item is AbandonOrderItem && item.isHighlighted)
}
