/*
 * Wraps SettingsViewOutput as a two-argument function. It passes a notification setting item and
 * its new Boolean state unchanged to onNotificationSettingChanged, so it can be used as a toggle
 * callback.
 */
package ru.quarevio.client.features.settings.view

import ru.quarevio.SettingsViewOutput
import ru.quarevio.client.features.settings.data.NotificationSettingsItem

private class InitViewToggleCallback(private val viewOutput: SettingsViewOutput) :
    Function2<NotificationSettingsItem, Boolean, Unit> {

    override fun invoke(p1: NotificationSettingsItem, p2: Boolean) {
        viewOutput.onNotificationSettingChanged(p1, p2)
    }
}
