/*
 * Renders a ToggleState into the settings layout. The state container's visibility follows
 * isVisible. The action view shows a turned-on or turned-off label, chosen by isTurnedOn and read
 * from resources through the fragment.
 */
package ru.quarevio.client.features.settings.view

import android.view.View
import ru.quarevio.PaywallDetailsScreen
import ru.quarevio.SettingsBinding
import ru.quarevio.SettingsFragment
import ru.quarevio.ToggleState
import ru.quarevio.client.R

private class ToggleStateRenderer(
    private val binding: SettingsBinding,
    private val fragment: SettingsFragment,
    private val renderParams: PaywallDetailsScreen.SettingsRenderParams,
    private val binding2: SettingsBinding
) : Function1<ToggleState, Unit> {

    override fun invoke(state: ToggleState) {
        // GONE is used rather than INVISIBLE, so a hidden container takes no layout space.
        binding.stateContainer.visibility = if (state.isVisible) View.VISIBLE else View.GONE
        val textRes = if (state.isTurnedOn) R.string.settings_turned_on
        else R.string.settings_turned_off
        // The label is updated even when the container is hidden, so it is already current when
        // the container is shown again.
        val text = fragment.getString(textRes)
        binding.stateActionView.setActionText(text)
    }
}
