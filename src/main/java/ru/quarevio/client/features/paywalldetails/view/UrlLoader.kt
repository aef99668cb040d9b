package ru.quarevio.client.features.paywalldetails.view

import ru.quarevio.PaywallDetailsBinding

/**
 * Loads the given URL into the binding's web view, as a (String) -> Unit callback.
 */
internal class UrlLoader(
    private val binding: PaywallDetailsBinding
) : (String) -> Unit {

    override fun invoke(url: String) {
        binding.webView.loadUrl(url)
    }
}
