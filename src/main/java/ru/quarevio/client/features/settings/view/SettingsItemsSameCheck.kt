/*
 * Comparison function for two settings item lists that returns true for every pair, without
 * looking at their contents.
 */
package ru.quarevio.client.features.settings.view

import ru.quarevio.client.features.settings.list.data.SettingsItem

internal class SettingsItemsSameCheck : (List<SettingsItem>, List<SettingsItem>) -> Boolean {

    override fun invoke(first: List<SettingsItem>, second: List<SettingsItem>): Boolean {
        return true
    }
}
