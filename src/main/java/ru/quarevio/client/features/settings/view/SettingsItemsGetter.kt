/*
 * Selector that reads the item list straight from a settings state and returns it without copying
 * or filtering it.
 */
package ru.quarevio.client.features.settings.view

import ru.quarevio.SettingsContract
import ru.quarevio.client.features.settings.list.data.SettingsItem

internal class SettingsItemsGetter : (SettingsContract.SettingsState) -> List<SettingsItem> {

    override fun invoke(state: SettingsContract.SettingsState): List<SettingsItem> {
        return state.items
    }
}
