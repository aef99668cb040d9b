package ru.quarevio

import ru.quarevio.client.features.settings.data.SubscriptionType

/** What the settings screen's view reports to its view model. */
interface SettingsViewOutput {
    fun onSubscriptionSelected(type: SubscriptionType)
    fun onSubscriptionToggled(type: SubscriptionType, isEnabled: Boolean)
    fun resetAndLoad()
    fun onBackPressed()
}
