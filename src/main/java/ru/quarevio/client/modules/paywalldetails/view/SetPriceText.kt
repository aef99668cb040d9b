/*
 * Writes the given string into the binding's price text view.
 */
package ru.quarevio.client.modules.paywalldetails.view

import ru.quarevio.PaywallDetailsBinding

internal class SetPriceText(
    private val binding: PaywallDetailsBinding
) : (
    String
) -> Unit {
    override operator fun invoke(p1: String) {
        binding.price.text = p1
    }
}
