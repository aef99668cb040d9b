/*
 * Applies a loading flag to the publish button and makes its container clickable exactly while
 * loading is true.
 */
package ru.quarevio.client.features.summary.view

import ru.quarevio.SummaryBinding

internal class PublishButtonLoadingUpdater(
    private val binding: SummaryBinding
) : (Boolean) -> Unit {

    override fun invoke(loading: Boolean) {
        binding.publishContainer.isClickable = loading
        binding.publishButton.setLoading(loading)
    }
}
