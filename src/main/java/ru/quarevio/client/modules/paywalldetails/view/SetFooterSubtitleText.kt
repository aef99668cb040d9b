/*
 * Writes the given string into the footer subtitle text view of the binding.
 */
package ru.quarevio.client.modules.paywalldetails.view

import ru.quarevio.PaywallDetailsBinding

internal class SetFooterSubtitleText(
    private val binding: PaywallDetailsBinding
) : (
    String
) -> Unit {
    override operator fun invoke(p1: String) {
        binding.footerSubtitle.text = p1
    }
}
