/*
 * A settings switch row for one subscription type: its title resource, whether it is on, and
 * whether it can be changed.
 */
package ru.quarevio

import kotlinx.parcelize.Parcelize
import ru.quarevio.client.R
import ru.quarevio.client.features.settings.data.SubscriptionType
import ru.quarevio.client.features.settings.list.data.SettingsItem

@Parcelize
data class SettingsToggleItem(
    val subscription: SubscriptionType,
    val titleRes: Int,
    val isChecked: Boolean,
    val isEnabled: Boolean,
) : SettingsItem {
    override val type: SettingsItem.Type get() = SettingsItem.Type.TOGGLE
}
