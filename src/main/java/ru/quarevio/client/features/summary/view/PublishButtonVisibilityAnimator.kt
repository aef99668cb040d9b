/*
 * Shows or hides the publish button with a fade transition.
 */
package ru.quarevio.client.features.summary.view

import android.transition.Fade
import android.transition.TransitionManager
import android.view.View
import ru.quarevio.SummaryBinding

internal class PublishButtonVisibilityAnimator(
    private val binding: SummaryBinding
) : (Boolean) -> Unit {

    override fun invoke(visible: Boolean) {
        val transition = Fade().addTarget(binding.publishButton)
        // beginDelayedTransition must run before the visibility change so that the fade captures
        // both states; GONE also removes the button from the layout.
        TransitionManager.beginDelayedTransition(binding.root, transition)
        binding.publishButton.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
