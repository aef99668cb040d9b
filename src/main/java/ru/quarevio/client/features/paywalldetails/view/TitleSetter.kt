package ru.quarevio.client.features.paywalldetails.view

import ru.quarevio.PaywallDetailsBinding

/**
 * Writes the given string into the binding's toolbar title and can be used as a (String) -> Unit
 * callback.
 */
internal class TitleSetter(
    private val binding: PaywallDetailsBinding
) : (String) -> Unit {

    override fun invoke(title: String) {
        binding.toolbar.title = title
    }
}
