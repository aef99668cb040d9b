/*
 * Supplies a string on demand by reading ConfigKeys.networkConfigKey from the injected Preferences
 * on every call.
 */
package ru.quarevio.client.networking.inject

import ru.quarevio.ConfigKeys
import ru.quarevio.Preferences

internal class CommonPreferencesUrlProvider(
    private val commonPreferences: Preferences
) : () -> String {

    override fun invoke(): String {
        return commonPreferences.get(ConfigKeys.networkConfigKey)
    }
}
