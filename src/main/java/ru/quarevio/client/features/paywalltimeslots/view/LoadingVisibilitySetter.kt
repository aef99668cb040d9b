/*
 * Swaps the button's content for a loading indicator when true.
 */
package ru.quarevio.client.features.paywalltimeslots.view

import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import ru.quarevio.PaywallTimeSlotsBinding

internal class LoadingVisibilitySetter(
        private val binding: PaywallTimeSlotsBinding
) : (Boolean) -> Unit {

    override fun invoke(p1: Boolean) {
        binding.apply {
            // isInvisible keeps the label's layout space, so the button does not resize while the
            // progress bar is shown; isVisible false removes the progress bar from layout.
            buttonLabel.isInvisible = p1
            progressBar.isVisible = p1
        }
    }
}
