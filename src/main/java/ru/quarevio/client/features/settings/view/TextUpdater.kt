/*
 * Writes the given app version string into the app version text view of SettingsBinding.
 */
package ru.quarevio.client.features.settings.view

import ru.quarevio.SettingsBinding

private class TextUpdater(
    private val binding: SettingsBinding
) : Function1<String, Unit> {

    override fun invoke(appVersion: String) {
        binding.appVersionText.setText(appVersion)
    }
}
