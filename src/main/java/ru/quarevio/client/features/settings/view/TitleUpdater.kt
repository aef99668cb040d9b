/*
 * Writes the given String as the title text of the city view in SettingsBinding.
 */
package ru.quarevio.client.features.settings.view

import ru.quarevio.SettingsBinding

private class TitleUpdater(
    private val binding: SettingsBinding
) : Function1<String, Unit> {

    override fun invoke(title: String) {
        binding.cityView.setTitleText(title)
    }
}
