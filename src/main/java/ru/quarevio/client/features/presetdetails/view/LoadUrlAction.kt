/*
 * Is a String-to-Unit function that loads the given URL into the binding's webView.
 */
package ru.quarevio.client.features.presetdetails.view

import ru.quarevio.PresetDetailsViewBinding

private class LoadUrlAction(
    private val binding: PresetDetailsViewBinding
) : Function1<String, Unit> by { it: String ->
    binding.webView.loadUrl(it)
}
