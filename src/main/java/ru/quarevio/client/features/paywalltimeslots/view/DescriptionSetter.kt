/*
 * Writes the given string into the binding's description text view, replacing whatever text it
 * showed before.
 */
package ru.quarevio.client.features.paywalltimeslots.view

import ru.quarevio.PaywallTimeSlotsBinding

internal class DescriptionSetter(
        private val binding: PaywallTimeSlotsBinding
) : (String) -> Unit {

    override fun invoke(p1: String) {
        binding.apply {
            description.text = p1
        }
    }
}
