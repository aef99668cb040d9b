/*
 * Writes the given string into the footer title text view of the binding.
 */
package ru.quarevio.client.modules.paywalldetails.view

import ru.quarevio.PaywallDetailsBinding

internal class SetFooterTitleText(
    private val binding: PaywallDetailsBinding
) : (
    String
) -> Unit {
    override operator fun invoke(p1: String) {
        binding.footerTitle.text = p1
    }
}
