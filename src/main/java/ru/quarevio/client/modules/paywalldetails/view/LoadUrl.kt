/*
 * Hands the given string to the binding's WebView, which loads it as a URL.
 */
package ru.quarevio.client.modules.paywalldetails.view

import ru.quarevio.PaywallDetailsBinding

internal class LoadUrl(
    private val binding: PaywallDetailsBinding
) : (
    String
) -> Unit {
    override operator fun invoke(p1: String) {
        binding.webView.loadUrl(p1)
    }
}
