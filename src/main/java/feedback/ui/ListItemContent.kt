/*
 * Renders the entry at a lazy-list index through EntryRow with the shared renderer. The index must
 * be within items.
 */
package feedback.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

class ListItemContent(private val items: List<ListEntry>, private val itemRenderer: EntryRenderer) {
    @Composable
    fun LazyItemScope.Content(index: Int) {
        val item = items[index]
        EntryRow.render(item, itemRenderer)
    }
}
