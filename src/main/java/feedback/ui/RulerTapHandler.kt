/*
 * Tap callback that reports every item whose range contains the tap's x, with start excluded and
 * end included. Overlapping ranges report several items.
 */
package feedback.ui

import androidx.compose.ui.geometry.Offset

class RulerTapHandler(
    private val items: List<RulerItem>,
    private val clickedItem: (RulerItem) -> Unit,
) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        for (item in items) {
            if (offset.x > item.start && offset.x <= item.end) {
                clickedItem(item)
            }
        }
    }
}
