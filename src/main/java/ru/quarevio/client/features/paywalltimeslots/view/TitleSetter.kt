/*
 * Sets the binding's toolbar title to the given string each time it is invoked.
 */
package ru.quarevio.client.features.paywalltimeslots.view

import ru.quarevio.PaywallTimeSlotsBinding

internal class TitleSetter(
        private val binding: PaywallTimeSlotsBinding
) : (String) -> Unit {

    override fun invoke(p1: String) {
        binding.apply {
            toolbar.title = p1
        }
    }
}
