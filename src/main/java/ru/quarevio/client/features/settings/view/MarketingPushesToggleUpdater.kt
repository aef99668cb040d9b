/*
 * Applies a Boolean to the marketing pushes switch in the bound layout, without the fragment's
 * listener attached while the value is set.
 */
package ru.quarevio.client.features.settings.view

import ru.quarevio.PaywallDetailsScreen
import ru.quarevio.SettingsBinding
import ru.quarevio.SettingsFragment

private class MarketingPushesToggleUpdater(
    private val binding: SettingsBinding,
    private val fragment: SettingsFragment,
    private val renderParams: PaywallDetailsScreen.SettingsRenderParams,
    private val binding2: SettingsBinding
) : Function1<Boolean, Unit> {

    override fun invoke(isEnabled: Boolean) {
        binding.marketingPushesSwitch.apply {
            // The listener is removed before setChecked and attached again afterwards, so
            // fragment.marketingPushesListener is not registered while the state is set from data.
            setOnCheckedChangedListener(null)
            setChecked(isEnabled)
            setOnCheckedChangedListener(fragment.marketingPushesListener)
        }
    }
}
