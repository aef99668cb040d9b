/*
 * Applies a new settings item list to the fragment's adapter by computing a DiffUtil diff against
 * the adapter's current items and dispatching the resulting change notifications.
 */
package ru.quarevio.client.features.settings.view

import androidx.recyclerview.widget.DiffUtil
import ru.quarevio.ListUtils
import ru.quarevio.SettingsDiffCallback
import ru.quarevio.client.features.settings.list.data.SettingsItem

internal class SettingsItemsUpdate(
    private val fragment: SettingsFragment
) : (List<SettingsItem>) -> Unit {

    override fun invoke(items: List<SettingsItem>) {
        val adapter = fragment.adapter
        // The diff is taken before ListUtils.updateItems touches adapter.items, so the new list is
        // compared against the old contents.
        val result = DiffUtil.calculateDiff(SettingsDiffCallback(adapter.items, items, 0))
        ListUtils.updateItems(adapter.items, items)
        // Dispatch runs last, so the adapter is notified only after ListUtils.updateItems has run.
        result.dispatchUpdatesTo(adapter)
    }
}
