/*
 * Writes the given string into the binding's buttonLabel text view, replacing its current text.
 */
package ru.quarevio.client.features.paywalltimeslots.view

import ru.quarevio.PaywallTimeSlotsBinding

internal class ButtonLabelSetter(
        private val binding: PaywallTimeSlotsBinding
) : (String) -> Unit {

    override fun invoke(p1: String) {
        binding.apply {
            buttonLabel.text = p1
        }
    }
}
