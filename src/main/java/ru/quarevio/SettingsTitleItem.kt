/*
 * A settings list row showing a title from a string resource, parcelable along with the screen
 * state.
 */
package ru.quarevio

import kotlinx.parcelize.Parcelize
import ru.quarevio.client.R
import ru.quarevio.client.features.settings.data.SubscriptionType
import ru.quarevio.client.features.settings.list.data.SettingsItem

@Parcelize
data class SettingsTitleItem(val titleRes: Int) : SettingsItem {
    override val type: SettingsItem.Type get() = SettingsItem.Type.TITLE
}
