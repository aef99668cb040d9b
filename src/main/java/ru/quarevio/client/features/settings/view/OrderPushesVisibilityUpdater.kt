/*
 * Shows or hides the order pushes switch according to a Boolean, by passing the switch and the
 * flag to ViewUtils.setVisible.
 */
package ru.quarevio.client.features.settings.view

import ru.quarevio.SettingsBinding
import ru.quarevio.ViewUtils

private class OrderPushesVisibilityUpdater(
    private val binding: SettingsBinding
) : Function1<Boolean, Unit> {

    override fun invoke(show: Boolean) {
        ViewUtils.setVisible(binding.orderPushesSwitch, show)
    }
}
