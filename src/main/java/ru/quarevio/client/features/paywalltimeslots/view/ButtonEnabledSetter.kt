/*
 * Applies one flag to the binding's button, so a disabled button also cannot take focus, and an
 * enabled one regains both.
 */
package ru.quarevio.client.features.paywalltimeslots.view

import ru.quarevio.PaywallTimeSlotsBinding

internal class ButtonEnabledSetter(
        private val binding: PaywallTimeSlotsBinding
) : (Boolean) -> Unit {

    override fun invoke(p1: Boolean) {
        binding.apply {
            button.apply {
                isEnabled = p1
                isFocusable = p1
            }
        }
    }
}
