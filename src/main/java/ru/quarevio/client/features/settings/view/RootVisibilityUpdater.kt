/*
 * Shows or hides the settings content root according to a Boolean, by passing the root and the
 * flag to ViewUtils.setVisible.
 */
package ru.quarevio.client.features.settings.view

import ru.quarevio.SettingsBinding
import ru.quarevio.ViewUtils

private class RootVisibilityUpdater(
    private val binding: SettingsBinding
) : Function1<Boolean, Unit> {

    override fun invoke(show: Boolean) {
        ViewUtils.setVisible(binding.contentRoot, show)
    }
}
